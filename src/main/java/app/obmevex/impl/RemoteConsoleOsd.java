/*
 * Overlays a short text message on a Swing component. show stores the text and renders it into an
 * offscreen image, and paint blends that image onto the component's Graphics at the set position
 * and opacity. A per-message Timer later clears visibility and requests a repaint. show itself
 * does not repaint, and colour changes apply only at the next render.
 */
package app.obmevex.impl;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

public class RemoteConsoleOsd {

	public enum Position { TOP, CENTER, BOTTOM }
	
	private JComponent component;
	private Color background = Color.yellow;
	private Color foreground = Color.blue;
	private int opacity = 50;
	private Position position = Position.CENTER;
	
	private Font font;
	private final int paddingX = 20;
	private final int paddingY = 20;

	private boolean sticky = false;
	private String message;
	private boolean visible;
	
	private int width;
	private int height;
	private Timer timer;

	private Image image;
	private Graphics graphics;
	HashMap<String, Position> positionsByName;
	
	public RemoteConsoleOsd(JComponent container) {
		component = container;
		
		font = new Font(Font.MONOSPACED, Font.BOLD, 20);
		// This placeholder image gives renderText a Graphics whose font render context it can
		// measure with before the first message.
		image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		graphics = image.getGraphics();

		positionsByName = new HashMap<String, Position>();
		positionsByName.put("TOP", Position.TOP);
		positionsByName.put("CENTER", Position.CENTER);
		positionsByName.put("BOTTOM", Position.BOTTOM);
	}
	
	public void setBackground(Color c) {
		// Color(int) ignores the alpha bits, so the stored colour is opaque and translucency comes
		// only from opacity.
		background = new Color(c.getRGB());
	}

	public void setForeground(Color c) {
		foreground = new Color(c.getRGB());
	}

	public void setOpacity(int opacity) {
		// Values outside 0 to 100 are ignored; paint divides by 100, so 50 blends at 0.5.
		if (opacity >= 0 && opacity <= 100) {
			this.opacity = opacity;
		}
	}

	public void setPosition(Position at) {
		position = at;
	}

	public void setPosition(String at) {
		// Matching ignores case, so "bottom" gives BOTTOM. Unknown names change nothing, and null
		// throws NullPointerException.
		Position p = positionsByName.get(at.toUpperCase());
		if (p != null) {
			setPosition(p);
		}
	}
	
	public boolean isSticky() {
		return sticky;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void paint(Graphics g, Dimension componentSize) {
		if (visible) {
			if (position != Position.CENTER) {
				// Top and bottom banners span the full component width, so a width change
				// re-renders at the new width; centred boxes keep their text-sized image.
				if (componentSize.width != image.getWidth(null)) {
					renderText(componentSize.width);
				}
			}
			
			// For example, an 800 by 600 component with a centred 200 by 40 box gives x 300 and y
			// 280; a bottom banner 20 high on that component sits at y 580.
			int x = Math.max((componentSize.width - width) / 2, 0);
			int y = 0;
			if (position == Position.CENTER) {				
				y = Math.max((componentSize.height - height) / 2, 0);
			} else if (position == Position.BOTTOM) {
				y = componentSize.height - height; 
			}

			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) opacity / 100));
			g.drawImage(image, x, y, null);
		}
	}

	public synchronized void show(String text, int milliseconds, boolean sticky, int width) {
		this.sticky = sticky;
		message = text;
		renderText(width);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A zero or negative duration, or text that rendered nothing, leaves no timer, so the
		// message stays until the next show.
		if (milliseconds > 0 && visible) {
			final Timer hide = new Timer("OSD");
			timer = hide;
			hide.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Runs on the timer thread, so the hide reaches the component only through
					// repaint. A timer that a newer message has replaced hides nothing.
					synchronized (RemoteConsoleOsd.this) {
						if (timer == hide) {
							visible = false;
							timer = null;
						}
					}
					hide.cancel();
					component.repaint();
				}
			}, milliseconds);
		}
	}

	private void renderText(int width) {
		if (message != null && message.length() > 0) {
			Graphics2D g = (Graphics2D)graphics;

			Rectangle2D r = font.getStringBounds(message, g.getFontRenderContext());
			LineMetrics m = font.getLineMetrics(message, g.getFontRenderContext()); 
			int stringWidth = (int)r.getWidth();
			int stringHeight = (int)r.getHeight();
			
			// A centred box is the text width plus 20 and is 40 high. A banner takes the width
			// argument and is 20 high, and a width of zero or less makes BufferedImage throw
			// IllegalArgumentException.
			if (position == Position.CENTER) {
				this.width = stringWidth + paddingX;
				this.height = paddingY * 2;
			} else {
				this.width = width;
				this.height = paddingY;
			}
			
			image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB_PRE);
			graphics = image.getGraphics();
			graphics.setColor(background);
			graphics.fillRect(0, 0, this.width, this.height);
			graphics.setColor(foreground);
			graphics.setFont(font);
			// The baseline is the image height less half the spare height less the descent: with
			// height 40, text height 24 and descent 5, it lands at 40 - 8 - 5 = 27.
			graphics.drawString(message, (this.width - stringWidth) / 2, (int)(this.height - (this.height - stringHeight)/2 - m.getDescent()));
			
			visible = true;
		} else {
			visible = false;
		}
	}
}
