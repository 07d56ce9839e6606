package app.obmevex.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import obmevex.impl.rfb.SmoothingFrameBuffer;

class RendererInputTest {

	private final Logger logger = Logger.getLogger("test");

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
	void aRegionOfTheFrameBufferIsPaintedAtTheRemoteResolution() throws Exception {
		EventHub hub = new EventHub();
		VolatileRendererSelector host = new VolatileRendererSelector(logger, false);
		host.init(hub);
		hub.videoEvents.notifyResolutionChanged(new Dimension(40, 20));
		// The resolution change is handled on the event thread. The empty task waits for it before
		// the renderer is used.
		SwingUtilities.invokeAndWait(() -> {});
		SmoothingFrameBuffer frameBuffer = new SmoothingFrameBuffer(host.getActiveRenderer(), logger);
		frameBuffer.setSize(40, 20);
		Arrays.fill(frameBuffer.getPixels(), 0xFF336699);
		// Only the 8x8 region at (8,4) is drawn. A pixel inside it, (10,6), has the fill colour,
		// and one outside it, (2,2), stays black.
		frameBuffer.drawRegion(8, 4, 8, 8);
		BufferedImage shot = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		BaseRenderer renderer = host.getRenderer();
		SwingUtilities.invokeAndWait(() -> {
			// Sized to its preferred 40x20 so the whole frame is painted.
			renderer.setSize(renderer.getPreferredSize());
			renderer.paint(shot.getGraphics());
		});
		assertEquals(new Dimension(40, 20), renderer.getPreferredSize());
		// Alpha is masked off because TYPE_INT_RGB reports every pixel as opaque.
		assertEquals(0x336699, shot.getRGB(10, 6) & 0xFFFFFF);
		assertEquals(0, shot.getRGB(2, 2) & 0xFFFFFF);
	}
}
