package app.obmevex.impl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.mouse.AbsoluteMouseHandler;
import nn.pp.obmevex.impl.mouse.MouseHandler;
import nn.pp.obmevex.impl.mouse.MouseSink;
import nn.pp.obmevex.impl.mouse.RelativeMouseHandler;
import obmevex.impl.rfb.RfbHandler;
import platform.core.Messages;

/**
 * Shows the remote screen from an offscreen copy with the on-screen message over it, and passes
 * the keys and the mouse of the console to the session's handler.
 */
public class BaseRenderer extends JComponent implements RemoteConsoleRenderer, Scrollable {

	/**
	 * Milliseconds a message that is not sticky stays on the screen.
	 */
	private static final int OSD_TIME = 5000;

	protected Logger logger;
	protected EventHub eventHub;
	protected Image offscreenImage;
	protected Graphics offscreenGraphics;
	/**
	 * Size of the remote screen.
	 */
	protected Dimension imageSize = new Dimension();
	protected RfbHandler frameSource;
	protected KeyMapEvents keyEvents;

	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private final RemoteConsoleOsd osd = new RemoteConsoleOsd(this);
	private final Point pointerLocation = new Point();
	private MouseHandler mouseHandler;
	private boolean scaling;
	private boolean singleMouse;
	private ObmeVex.MouseMode mouseMode;

	private final CoreEventListener videoListener = new CoreEventListener() {
		@Override
		public void resolutionChanged(Dimension resolution) {
			setImageSize(resolution);
		}

		@Override
		public void osdMessageReceived(String message, boolean sticky) {
			showMessage(message, sticky);
		}
	};

	public BaseRenderer(Logger logger, EventHub eventHub) {
		this.logger = logger;
		this.eventHub = eventHub;
		// Keys are mapped with the local machine's default locale.
		keyEvents = new KeyMapEvents(KeyMapEvents.createKeyMap(Locale.getDefault()), eventHub.keyboardEvents);
		addKeyListener(keyEvents);
		// mouseHandler is read when the leave key fires, so the handler of the current mode is the
		// one that resyncs.
		keyEvents.setLeaveAction(() -> mouseHandler.resync());
		// Tab and the other focus keys are keys of the remote side too.
		setFocusTraversalKeysEnabled(false);
		// mouseMode starts null, so this always makes the first handler; setSingleMouseMode and
		// dispose rely on it.
		setMouseMode(ObmeVex.MouseMode.ABSOLUTE);
		// categories 16 and 32: resolution and OSD messages
		eventHub.videoEvents.addListener(videoListener, 16 | 32);
	}

	/**
	 * STANDARD sends relative motion; the other modes send absolute positions. The device's report
	 * of the mode already in use keeps the handler, and with it a single mouse mode entered.
	 */
	public void setMouseMode(ObmeVex.MouseMode mode) {
		if (mode == mouseMode) {
			return;
		}
		mouseMode = mode;
		// The old handler is unhooked and closed before its replacement listens, so no event
		// reaches both.
		if (mouseHandler != null) {
			removeMouseListener(mouseHandler);
			removeMouseMotionListener(mouseHandler);
			removeMouseWheelListener(mouseHandler);
			mouseHandler.close();
		}
		if (mode == ObmeVex.MouseMode.STANDARD) {
			RelativeMouseHandler relative = new RelativeMouseHandler(this, eventHub.mouseEvents, text -> showMessage(text, false));
			relative.setLeaveKeyName(KeyEvent.getKeyText(KeyMapEvents.LEAVE_KEY));
			mouseHandler = relative;
		} else {
			mouseHandler = new AbsoluteMouseHandler(this, eventHub.mouseEvents);
		}
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		addMouseWheelListener(mouseHandler);
		// The new handler takes over the current single mouse state.
		mouseHandler.setGrabbed(singleMouse);
	}

	/**
	 * Single mouse mode: the local pointer is hidden and the mouse handler keeps the mouse.
	 */
	public void setSingleMouseMode(boolean on) {
		singleMouse = on;
		mouseHandler.setGrabbed(on);
		if (on) {
			grabMouse();
		} else {
			releaseMouseGrab();
		}
	}

	public MouseHandler getMouseHandler() {
		return mouseHandler;
	}

	public MouseSink getMouseSink() {
		return frameSource;
	}

	public void setPointerLocation(Point point) {
		pointerLocation.setLocation(point);
	}

	/**
	 * Hides the local pointer while the remote one follows the mouse.
	 */
	public void grabMouse() {
		// A 1 by 1 ARGB image starts all transparent, so the cursor shows nothing.
		setCursor(getToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "none"));
	}

	public void releaseMouseGrab() {
		// A null cursor takes the parent's cursor again.
		setCursor(null);
	}

	/**
	 * Scaled, the remote screen is drawn fitted to the component, and mouse positions are taken
	 * back to the remote screen's.
	 */
	public void setScaling(boolean scaling) {
		this.scaling = scaling;
		revalidate();
		repaint();
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(toRemote(e));
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(toRemote(e));
	}

	/**
	 * Relative motion is left as it is.
	 */
	private MouseEvent toRemote(MouseEvent e) {
		// With a component 800 wide showing a screen 1600 wide, x 100 becomes 100 * 1600 / 800 =
		// 200, and translatePoint adds the difference of 100. The division truncates, and a zero
		// size leaves the event as it is.
		if (scaling && mouseHandler instanceof AbsoluteMouseHandler && getWidth() > 0 && getHeight() > 0) {
			e.translatePoint(e.getX() * imageSize.width / getWidth() - e.getX(),
					e.getY() * imageSize.height / getHeight() - e.getY());
		}
		return e;
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
		// A scroll step is 16 pixels in either direction.
		return 16;
	}

	/**
	 * A block scroll moves one visible page.
	 */
	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visible.height : visible.width;
	}

	/**
	 * Scaled, the screen takes the viewport's size; otherwise it fills a larger viewport.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return scaling || getParent().getWidth() > getPreferredSize().width;
	}

	public boolean getScrollableTracksViewportHeight() {
		return scaling || getParent().getHeight() > getPreferredSize().height;
	}

	public Dimension getMaxSize() {
		return new Dimension(imageSize);
	}

	@Override
	public ReadWriteLock getLock() {
		return lock;
	}

	@Override
	public void drawRemoteConsoleData(BufferedImage image, int x, int y, int width, int height) {
		// Drawing into the copy needs only the read lock; the write lock is held while the copy is
		// replaced or dropped.
		lock.readLock().lock();
		try {
			// nothing to draw into before the resolution is known
			if (offscreenGraphics == null) {
				return;
			}
			offscreenGraphics.drawImage(image, x, y, x + width, y + height, x, y, x + width, y + height, null);
		} finally {
			lock.readLock().unlock();
		}
		// Only the changed area is repainted, after the lock is released.
		repaint(x, y, width, height);
	}

	/**
	 * A new, blank copy of the screen is filled by a full update from the frame source.
	 */
	private void setImageSize(Dimension size) {
		lock.writeLock().lock();
		try {
			// This is a copy, so later changes to the caller's Dimension do not reach imageSize.
			imageSize = new Dimension(size);
			recreateImage();
		} finally {
			lock.writeLock().unlock();
		}
		setPreferredSize(new Dimension(size));
		revalidate();
		repaint();
		if (frameSource != null) {
			frameSource.renewFramebuffer();
		}
	}

	protected void recreateImage() {
		if (offscreenGraphics != null) {
			offscreenGraphics.dispose();
		}
		offscreenImage = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
		offscreenGraphics = offscreenImage.getGraphics();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// an image that needs a displayable component is made now
		if (offscreenImage == null && imageSize.width > 0) {
			setImageSize(imageSize);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		if (offscreenImage == null) {
			return;
		}
		paintImage(g, getPreferredSize());
	}

	protected void paintImage(Graphics g, Dimension size) {
		// Unscaled, the image is drawn at the preferred size, which setImageSize keeps equal to
		// the screen size.
		Dimension shown = scaling ? getSize() : size;
		lock.readLock().lock();
		try {
			g.drawImage(offscreenImage, 0, 0, shown.width, shown.height, null);
		} finally {
			lock.readLock().unlock();
		}
		// The message is painted over the image, outside the lock.
		osd.paint(g, shown);
	}

	private void showMessage(String text, boolean sticky) {
		// A sticky message has no timeout, given as 0.
		osd.show(text, sticky ? 0 : OSD_TIME, sticky, getWidth());
		repaint();
	}

	public void dispose() {
		eventHub.videoEvents.removeListener(videoListener);
		mouseHandler.close();
		// The write lock waits for any draw in progress; after this, drawRemoteConsoleData finds
		// no graphics and returns.
		lock.writeLock().lock();
		try {
			if (offscreenGraphics != null) {
				offscreenGraphics.dispose();
			}
			if (offscreenImage != null) {
				offscreenImage.flush();
			}
			offscreenGraphics = null;
			offscreenImage = null;
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public String toString() {
		return Messages.get("Standard renderer");
	}
}
