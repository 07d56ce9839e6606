/*
 * Turns local pointer motion into relative deltas while single mode or grab mode is on. Each
 * motion adds its offset from the previous event position to dx and dy, then a Robot warps the
 * pointer back to the center of the visible area. A timer thread flushes the sums to the MouseSink
 * and dispatcher each period. Button events flush first and then send a zero move carrying the new
 * mask. A release while neither mode is on enters single mode, shows the leave-key message and
 * centers the pointer. Leaving the viewer or resync ends single mode and releases the grab. close
 * stops the timer thread.
 */
package nn.pp.obmevex.impl.mouse;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import platform.core.Messages;
import nn.pp.core.util.StatusDisplay;
import nn.pp.obmevex.ObmeVex;
import app.obmevex.impl.BaseRenderer;
import app.obmevex.impl.MouseEventDispatcher;

public class RelativeMouseHandler extends MouseHandler
{
    private StatusDisplay messages;
    /**
     * Guards dx and dy, which the timer thread and the AWT event thread both change.
     */
    private Object lock;
    private Timer timer;
    private boolean singleMode;
    private int dx;
    private int dy;
    private int buttons;
    private String leaveKeyName;
    private boolean armed;
    private Point previousPoint;
    private boolean grabbed;
    /**
     * Shared by all instances and created by the first constructor. It stays null if creation
     * fails, which turns off centering.
     */
    private static Robot robot;

    public RelativeMouseHandler(final BaseRenderer viewer, final MouseEventDispatcher mouseEvents, final StatusDisplay messages) {
        super(viewer, mouseEvents);
        this.lock = new Object();
        this.singleMode = false;
        this.buttons = 0;
        this.leaveKeyName = "";
        this.armed = false;
        this.previousPoint = new Point(0, 0);
        this.grabbed = false;
        this.messages = messages;
        if (RelativeMouseHandler.robot == null) {
            try {
                RelativeMouseHandler.robot = new Robot();
            }
            catch (Exception ignored) {
            }
        }
        // accumulated motion is sent every 10 ms
        this.timer = new Timer("RelMouse");
        // flushDeltas runs on the timer's own thread, so it can run at the same time as the event
        // handlers.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                RelativeMouseHandler.this.flushDeltas();
            }
        }, 10L, 10L);
    }

    public void setLeaveKeyName(final String leaveKeyName) {
        this.leaveKeyName = leaveKeyName;
    }

    public void disarm() {
        this.armed = false;
    }

    @Override
    public void close() {
        // Cancelling the timer stops the flushes and ends its non-daemon thread; deltas not yet
        // sent are dropped.
        this.timer.cancel();
    }

    private void flushDeltas() {
        final MouseSink mouseSink = this.viewer.getMouseSink();
        synchronized (this.lock) {
            // With no sink the sums are kept, not cleared, so motion builds up until a sink is
            // present. For example, moves of +3 and +4 in x within one period go out as one
            // moveRelative(7, 0, buttons).
            if (this.dx == 0 && this.dy == 0 || mouseSink == null) {
                return;
            }
            mouseSink.moveRelative(this.dx, this.dy, this.buttons);
            this.mouseEvents.sendRelativeMouseMove(this.dx, this.dy, this.buttons);
            this.dx = 0;
            this.dy = 0;
        }
    }

    @Override
    public void syncMouse(final ObmeVex.MouseSyncType mouseSyncType) {
    }

    @Override
    public void resync() {
        this.releaseMouse();
    }

    private void releaseMouse() {
        this.singleMode = false;
        this.viewer.releaseMouseGrab();
    }

    @Override
    protected int currentButtons() {
        return this.buttons;
    }

    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
        if (this.singleMode || this.grabbed) {
            this.resetButtons();
            this.viewer.grabMouse();
        } else if (!this.armed) {
            this.arm();
        }
    }

    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
        // button 1 still held on exit: send a synthetic release, which clears its bit
        if (mouseEvent.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
            this.sendButtonEvent(new MouseEvent(this.viewer, MouseEvent.MOUSE_RELEASED, mouseEvent.getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(), mouseEvent.getY(), 1, false));
        }
        // Cleared only after the synthetic release, which needs button 1's bit still set so the
        // toggle clears it.
        this.resetButtons();
        this.releaseMouse();
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        this.viewer.requestFocusInWindow();
        // Outside both modes a press is not forwarded. Single mode starts on the following
        // release, which is not forwarded either.
        if (this.singleMode || this.grabbed) {
            this.sendButtonEvent(mouseEvent);
        } else if (!this.armed) {
            this.arm();
        }
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
        if (this.singleMode || this.grabbed) {
            this.sendButtonEvent(mouseEvent);
        } else {
            this.singleMode = true;
            this.messages.show(MessageFormat.format(Messages.get("Single mouse mode entered, press {0} to leave"), this.leaveKeyName));
            this.centerPointer();
        }
    }

    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
        if (this.viewer.isFocusOwner() && (this.singleMode || this.grabbed)) {
            this.sendRelativeMotion(mouseEvent);
        } else if (!this.armed) {
            this.arm();
        }
    }

    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
        if (this.viewer.isFocusOwner() && (this.singleMode || this.grabbed)) {
            this.sendRelativeMotion(mouseEvent);
        } else if (!this.armed) {
            this.arm();
        }
    }

    private void arm() {
        this.armed = true;
    }

    // moves the local pointer back to the middle of the visible area
    private void centerPointer() {
        int width;
        int height;
        // The viewer's size is used unless it exceeds the max size in either dimension; then both
        // values come from the max size. Size 1200x800 with max 1024x768 centers at 512,384, while
        // size 800x600 centers at 400,300.
        if (this.viewer.getMaxSize().width >= this.viewer.getSize().width && this.viewer.getMaxSize().height >= this.viewer.getSize().height) {
            width = this.viewer.getSize().width;
            height = this.viewer.getSize().height;
        } else {
            width = this.viewer.getMaxSize().width;
            height = this.viewer.getMaxSize().height;
        }
        final int centerX = width / 2;
        final int centerY = height / 2;
        final Point locationOnScreen = this.viewer.getLocationOnScreen();
        final int screenX = (int)locationOnScreen.getX() + centerX;
        final int screenY = (int)locationOnScreen.getY() + centerY;
        if (RelativeMouseHandler.robot != null) {
            RelativeMouseHandler.robot.mouseMove(screenX, screenY);
        }
    }

    private void sendButtonEvent(final MouseEvent mouseEvent) {
        // Pending motion goes out first so it reaches the sink before the button change.
        this.flushDeltas();
        this.buttons = this.updateButtons(mouseEvent);
        final MouseSink mouseSink = this.viewer.getMouseSink();
        if (mouseSink != null) {
            mouseSink.moveRelative(0, 0, this.buttons);
        }
        this.mouseEvents.sendRelativeMouseMove(0, 0, this.buttons);
    }

    private void sendRelativeMotion(final MouseEvent mouseEvent) {
        int width;
        int height;
        // Same center as centerPointer; the two must agree for warp events to be recognized.
        if (this.viewer.getMaxSize().width >= this.viewer.getSize().width && this.viewer.getMaxSize().height >= this.viewer.getSize().height) {
            width = this.viewer.getSize().width;
            height = this.viewer.getSize().height;
        } else {
            width = this.viewer.getMaxSize().width;
            height = this.viewer.getMaxSize().height;
        }
        final int centerX = width / 2;
        final int centerY = height / 2;
        this.mousePoint.setLocation(mouseEvent.getX(), mouseEvent.getY());
        this.previousPoint.setLocation(this.currentPoint);
        // events at the center come from the pointer warp and are ignored
        if (mouseEvent.getX() != centerX || mouseEvent.getY() != centerY) {
            synchronized (this.lock) {
                // The delta is measured from the last event position, which after a warp is the
                // center. For example, with center 400,300 a next event at 403,302 adds 3 to dx
                // and 2 to dy.
                this.dx += (int)(this.mousePoint.getX() - this.previousPoint.getX());
                this.dy += (int)(this.mousePoint.getY() - this.previousPoint.getY());
            }
            this.centerPointer();
        }
        // Updated for every event, including the skipped center ones, which is what resets the
        // reference point after each warp.
        this.currentPoint.setLocation(mouseEvent.getPoint());
    }

    public boolean isGrabbed() {
        return this.grabbed;
    }

    @Override
    public void setGrabbed(final boolean grabbed) {
        this.grabbed = grabbed;
    }

    static {
        RelativeMouseHandler.robot = null;
    }
}
