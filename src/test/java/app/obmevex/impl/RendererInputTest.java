package app.obmevex.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.keymap.KeyStateListener;
import nn.pp.obmevex.impl.mouse.MouseSink;
import obmevex.impl.rfb.SmoothingFrameBuffer;

class RendererInputTest {

	/** Records what the renderer hands to the session. */
	static class Recorder implements KeyStateListener, MouseSink {
		final List<String> calls = new ArrayList<String>();

		public void setKeyState(int keyCode, boolean pressed) { calls.add("key " + keyCode + (pressed ? " down" : " up")); }
		public void moveAbsolute(int x, int y, int buttons) { calls.add("abs " + x + "," + y + " buttons " + buttons); }
		public void moveRelative(int dx, int dy, int buttons) { calls.add("rel " + dx + "," + dy + " buttons " + buttons); }
		public void sendWheel(int rotation, int buttons) { calls.add("wheel " + rotation); }
		public void syncMouse(ObmeVex.MouseSyncType type) { calls.add("sync"); }
	}

	private final Logger logger = Logger.getLogger("test");
	private final Recorder recorder = new Recorder();
	private JFrame frame;

	@AfterEach
	void close() throws Exception {
		if (frame != null) {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	private void showFocused(JComponent component) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add(component);
			frame.setSize(200, 200);
			frame.setVisible(true);
			component.requestFocusInWindow();
		});
		for (int i = 0; i < 250 && !component.isFocusOwner(); i++) {
			Thread.sleep(20);
			SwingUtilities.invokeAndWait(component::requestFocusInWindow);
		}
		assertTrue(component.isFocusOwner());
	}

	@Test
	void keyTypedOnTheRendererReachesTheListenerDownThenUp() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		RendererSelector2 host = new RendererSelector2(logger, false);
		host.init(new EventHub());
		Locale.setDefault(locale);
		host.setHandler(recorder);
		BaseRenderer renderer = host.getRenderer();
		showFocused(renderer);
		SwingUtilities.invokeAndWait(() -> {
			long when = System.currentTimeMillis();
			renderer.dispatchEvent(new KeyEvent(renderer, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
			renderer.dispatchEvent(new KeyEvent(renderer, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, 'z', KeyEvent.KEY_LOCATION_UNKNOWN));
			renderer.dispatchEvent(new KeyEvent(renderer, KeyEvent.KEY_RELEASED, when, 0, KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
		});
		assertEquals(Arrays.asList("key 43 down", "key 43 up"), recorder.calls);
	}

	@Test
	void theLocalLocaleChoosesTheKeyMap() {
		// German keyboards swap Y and Z: the key AWT calls Z sits where the US Y is (20)
		assertEquals(20, KeyMapEvents.createKeyMap(Locale.GERMANY).translateCode(KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
		// a locale without a map of its own falls back to en_US
		assertEquals(43, KeyMapEvents.createKeyMap(new Locale("xx", "YY")).translateCode(KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
		// keys listed for any location (here Stop) are found at the event's location
		assertEquals(117, KeyMapEvents.createKeyMap(Locale.US).translateCode(KeyEvent.VK_STOP, '\0', KeyEvent.KEY_LOCATION_STANDARD));
	}

	@Test
	void clickOnTheRendererReachesTheMouseSinkAtThePlace() throws Exception {
		BaseRenderer renderer = new BaseRenderer(logger, new EventHub()) {
			@Override
			public MouseSink getMouseSink() {
				return recorder;
			}
		};
		showFocused(renderer);
		SwingUtilities.invokeAndWait(() -> {
			long when = System.currentTimeMillis();
			renderer.dispatchEvent(new MouseEvent(renderer, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, 30, 40, 1, false, MouseEvent.BUTTON1));
			renderer.dispatchEvent(new MouseEvent(renderer, MouseEvent.MOUSE_RELEASED, when, 0, 30, 40, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(Arrays.asList("abs 30,40 buttons 1", "abs 30,40 buttons 0"), recorder.calls);
	}

	@Test
	void aRegionOfTheFrameBufferIsPaintedAtTheRemoteResolution() throws Exception {
		EventHub hub = new EventHub();
		RendererSelector2 host = new RendererSelector2(logger, false);
		host.init(hub);
		hub.videoEvents.notifyResolutionChanged(new Dimension(40, 20));
		SwingUtilities.invokeAndWait(() -> {});
		SmoothingFrameBuffer frameBuffer = new SmoothingFrameBuffer(host.getActiveRenderer(), logger);
		frameBuffer.setSize(40, 20);
		Arrays.fill(frameBuffer.getPixels(), 0xFF336699);
		frameBuffer.drawRegion(8, 4, 8, 8);
		BufferedImage shot = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		BaseRenderer renderer = host.getRenderer();
		SwingUtilities.invokeAndWait(() -> {
			renderer.setSize(renderer.getPreferredSize());
			renderer.paint(shot.getGraphics());
		});
		assertEquals(new Dimension(40, 20), renderer.getPreferredSize());
		assertEquals(0x336699, shot.getRGB(10, 6) & 0xFFFFFF);
		assertEquals(0, shot.getRGB(2, 2) & 0xFFFFFF);
	}
}
