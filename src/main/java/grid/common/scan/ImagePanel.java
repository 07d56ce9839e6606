/*
 * Shows one image, pre-scaled to a requested size by setImage and then fitted and centered in the
 * panel at paint time with bilinear interpolation. The image is drawn only while the panel has no
 * child components, so adding a child hides it. clearImage drops the image and repaints.
 */
package grid.common.scan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import platform.core.ImageScaler;

public class ImagePanel extends JPanel {
	private Image image;
	private static final RenderingHints qualityHints;

	static {
		qualityHints = new RenderingHints(
				RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_DEFAULT);
		qualityHints.add(new RenderingHints(
				RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR));
	}

	public ImagePanel() {
		setLayout(new BorderLayout());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getComponentCount() == 0 && image != null) {
			Dimension dim = getSize();
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			Dimension size = ImageScaler.scale(dim, new Dimension(w, h));
			// Centers the fitted image; for example, a 400x300 panel and a 300x150 result give
			// offsets 50 and 75.
			int xPos = (dim.width - size.width) / 2;
			int yPos = (dim.height - size.height) / 2;
			Graphics2D g2d = (Graphics2D) g;
			// The saved hints are restored after drawing so later painting on this Graphics keeps
			// its own settings.
			RenderingHints hints = g2d.getRenderingHints();
			g2d.setRenderingHints(qualityHints);
			g.drawImage(image, xPos, yPos, size.width, size.height, null);
			g2d.setRenderingHints(hints);
		}
	}

	public void setImage(Image image, Dimension dim) {
		drawScaled(image, dim);
		repaint();
	}

	public void clearImage() {
		image = null;
		repaint();
	}

	private void drawScaled(Image image, Dimension dim) {
		// A same-size image is kept by reference; otherwise it is redrawn into a new compatible
		// image of exactly dim.
		if (dim.width == image.getWidth(null) && dim.height == image.getHeight(null)) {
			this.image = image;
			return;
		}

		this.image = getGraphicsConfiguration().createCompatibleImage(dim.width, dim.height);
		Graphics g = this.image.getGraphics();
		((Graphics2D) g).setRenderingHints(qualityHints);
		g.drawImage(image, 0, 0, dim.width, dim.height, null);
		g.dispose();
	}
}
