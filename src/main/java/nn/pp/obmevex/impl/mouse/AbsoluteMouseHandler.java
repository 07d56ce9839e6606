/*
 * Forwards AWT mouse input as absolute pointer positions. Press, release, move and drag all end in
 * sendAbsoluteMotion, which acts only while a MouseSink exists and the viewer owns focus. It
 * stores the event position in currentPoint and sends that position with the button mask to both
 * the sink and the MouseEventDispatcher. Presses and releases adjust buttonState first, and
 * entering or leaving the viewer clears it. syncMouse replays the stored position after a sync
 * request, resync does so with FAST, and grabbing is ignored.
 */
package nn.pp.obmevex.impl.mouse;

import java.awt.event.MouseEvent;

import nn.pp.obmevex.ObmeVex;
import app.obmevex.impl.BaseRenderer;
import app.obmevex.impl.MouseEventDispatcher;

public class AbsoluteMouseHandler extends MouseHandler
{
    public AbsoluteMouseHandler(final BaseRenderer viewer, final MouseEventDispatcher mouseEvents) {
        super(viewer, mouseEvents);
    }

    @Override
    public void syncMouse(final ObmeVex.MouseSyncType mouseSyncType) {
        // Without a sink nothing is sent, not even to the dispatcher. With one, the sync request
        // goes first and the last forwarded position follows with the current buttons.
        final MouseSink mouseSink = this.viewer.getMouseSink();
        if (mouseSink != null) {
            mouseSink.syncMouse(mouseSyncType);
            mouseSink.moveAbsolute((int)this.currentPoint.getX(), (int)this.currentPoint.getY(), this.buttonState);
            this.mouseEvents.sendMouseMove((int)this.currentPoint.getX(), (int)this.currentPoint.getY(), this.buttonState);
        }
    }

    @Override
    protected int currentButtons() {
        return this.buttonState;
    }

    @Override
    public void resync() {
        this.syncMouse(ObmeVex.MouseSyncType.FAST);
    }

    @Override
    public void setGrabbed(final boolean grabbed) {
    }

    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
        this.resetButtons();
    }

    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
        // Clearing comes before the synthetic release, so that release reports a button mask of 0.
        // The check matches only when button 1 is the sole extended modifier, so a held Shift or
        // second button skips it.
        this.resetButtons();
        // button 1 still held on exit: send a synthetic release
        if (mouseEvent.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
            this.sendAbsoluteMotion(new MouseEvent(this.viewer, MouseEvent.MOUSE_RELEASED, mouseEvent.getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(), mouseEvent.getY(), 1, false));
        }
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        this.viewer.requestFocusInWindow();
        this.buttonState = this.updateButtons(mouseEvent);
        this.sendAbsoluteMotion(mouseEvent);
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
        // only the released button's bit is cleared, none when it is clear already (after an exit)
        this.buttonState &= this.computeButtons(mouseEvent, this.buttonState);
        this.sendAbsoluteMotion(mouseEvent);
    }

    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
        this.sendAbsoluteMotion(mouseEvent);
    }

    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
        this.sendAbsoluteMotion(mouseEvent);
    }

    private void sendAbsoluteMotion(final MouseEvent mouseEvent) {
        final MouseSink mouseSink = this.viewer.getMouseSink();
        if (mouseSink != null && this.viewer.isFocusOwner()) {
            this.mousePoint.setLocation(mouseEvent.getX(), mouseEvent.getY());
            this.viewer.setPointerLocation(this.mousePoint);
            this.currentPoint.setLocation(this.mousePoint);
            mouseSink.moveAbsolute((int)this.currentPoint.getX(), (int)this.currentPoint.getY(), this.buttonState);
            this.mouseEvents.sendMouseMove((int)this.mousePoint.getX(), (int)this.mousePoint.getY(), this.buttonState);
        }
    }
}
