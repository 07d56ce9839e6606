/*
 * Shared base for the mouse handlers: it keeps a bitmask of held buttons (1, 2 and 4 for buttons
 * one to three), the last forwarded point and a scratch point, and routes wheel events. Subclasses
 * call updateButtons on button events, which toggles the event's bit and stores the result. They
 * also supply currentButtons for wheel reports. close and setGrabbed do nothing unless overridden.
 */
package nn.pp.obmevex.impl.mouse;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import nn.pp.obmevex.ObmeVex;
import app.obmevex.impl.BaseRenderer;
import app.obmevex.impl.MouseEventDispatcher;

    public abstract class MouseHandler extends InputHandlerBase
    {
        public static final int BUTTON1_MASK = 1;
        public static final int BUTTON2_MASK = 2;
        public static final int BUTTON3_MASK = 4;
        protected int buttonState;
        protected Point currentPoint;
        protected Point mousePoint;
        protected BaseRenderer viewer;
        protected MouseEventDispatcher mouseEvents;

        public MouseHandler(final BaseRenderer viewer, final MouseEventDispatcher mouseEvents) {
            this.buttonState = 0;
            this.currentPoint = new Point(0, 0);
            this.mousePoint = new Point(0, 0);
            this.viewer = viewer;
            this.mouseEvents = mouseEvents;
        }

        public void close() {
        }

        // toggles the bit of the event's button in the given state
        public int computeButtons(final MouseEvent mouseEvent, final int state) {
            // A button other than 1 to 3 gives mask 0 and leaves state unchanged. For example,
            // state 5 with BUTTON3 gives mask 4; that bit is set, so the result is 5 & ~4 = 1.
            final int button = mouseEvent.getButton();
            int mask = 0;
            int result = 0;
            if (button == MouseEvent.BUTTON1) {
                mask = BUTTON1_MASK;
            } else if (button == MouseEvent.BUTTON2) {
                mask = BUTTON2_MASK;
            } else if (button == MouseEvent.BUTTON3) {
                mask = BUTTON3_MASK;
            }
            if ((state & mask) == 0x0) {
                result = (state | mask);
            } else {
                result = (state & ~mask);
            }
            return result;
        }

        protected int updateButtons(final MouseEvent mouseEvent) {
            return this.buttonState = this.computeButtons(mouseEvent, this.buttonState);
        }

        public void resetButtons() {
            this.buttonState = 0;
        }

        public abstract void syncMouse(ObmeVex.MouseSyncType type);

        public abstract void resync();

        protected abstract int currentButtons();

        @Override
        public void mouseWheelMoved(final MouseWheelEvent mouseWheelEvent) {
            final MouseSink mouseSink = this.viewer.getMouseSink();
            // The button mask comes from the subclass, since the relative handler keeps its own
            // copy. The dispatcher is told of the wheel even when no sink exists.
            final int currentButtons = this.currentButtons();
            final int wheelRotation = mouseWheelEvent.getWheelRotation();
            if (mouseSink != null) {
                mouseSink.sendWheel(wheelRotation, currentButtons);
            }
            this.mouseEvents.sendMouseWheel(wheelRotation, currentButtons);
        }

        public void setGrabbed(final boolean grabbed) {
        }
    }
