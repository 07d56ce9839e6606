/*
 * A panel that lays out its children in leading-aligned rows, with 6-pixel horizontal and vertical
 * gaps between items and rows.
 */
package grid.common.scan;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class PaddedFlowPanel extends JPanel {
	private static final int HGAP = 6;
	private static final int VGAP = 6;

	public PaddedFlowPanel() {
		FlowLayout layout = new FlowLayout();
		layout.setHgap(HGAP);
		layout.setVgap(VGAP);
		layout.setAlignment(FlowLayout.LEADING);
		setLayout(layout);
	}
}
