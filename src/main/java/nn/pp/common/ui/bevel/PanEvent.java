/*
 * A component event carrying the direction mask of a pan request; its event id is always 0.
 */
package nn.pp.common.ui.bevel;

import java.awt.Component;
import java.awt.event.ComponentEvent;

public class PanEvent extends ComponentEvent {
	private int direction;
	public PanEvent(Component source, int direction) {
		super(source, 0);
		this.direction = direction;
	}
	
	public int getDirection() {
		return direction;
	}
}
