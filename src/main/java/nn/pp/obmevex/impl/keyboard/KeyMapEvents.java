package nn.pp.obmevex.impl.keyboard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import nn.pp.obmevex.impl.keymap.AltGraphCaretKeyMap;
import nn.pp.obmevex.impl.keymap.BritishLayout;
import nn.pp.obmevex.impl.keymap.DanishKeyMap;
import nn.pp.obmevex.impl.keymap.EnglishUsKeyMap;
import nn.pp.obmevex.impl.keymap.FrenchBelgianLayout;
import nn.pp.obmevex.impl.keymap.FrenchSwissKeyMap;
import nn.pp.obmevex.impl.keymap.GermanKeyMap;
import nn.pp.obmevex.impl.keymap.GermanSwissKeyMap;
import nn.pp.obmevex.impl.keymap.HungarianKeyMap;
import nn.pp.obmevex.impl.keymap.ItalianKeyMap;
import nn.pp.obmevex.impl.keymap.JapaneseLayout;
import nn.pp.obmevex.impl.keymap.KeyMapBase;
import nn.pp.obmevex.impl.keymap.KeyStateListener;
import nn.pp.obmevex.impl.keymap.KoreanKeyMap;
import nn.pp.obmevex.impl.keymap.NorwegianKeyMap;
import nn.pp.obmevex.impl.keymap.PortugueseKeyMap;
import nn.pp.obmevex.impl.keymap.SlovenianKeyMap;
import nn.pp.obmevex.impl.keymap.SpanishKeyMap;
import nn.pp.obmevex.impl.keymap.SwedishLocale;

/**
 * Key handler of the console: each pressed or released key goes through the local keyboard map to
 * the device's key number, which is passed to the key state listener.
 */
public class KeyMapEvents extends KeyAdapter {

	/**
	 * The key that leaves single mouse mode; the device gets no key for it.
	 */
	public static final int LEAVE_KEY = KeyEvent.VK_PAUSE;

	private KeyMapBase keyMap;
	private KeyStateListener listener;
	private Runnable leave;

	public KeyMapEvents(KeyMapBase keyMap) {
		this.keyMap = keyMap;
	}

	/**
	 * The local keyboard map for the locale; the US map when none is made for it.
	 */
	public static KeyMapBase createKeyMap(Locale locale) {
		KeyMapBase[] keyMaps = { new EnglishUsKeyMap(), new BritishLayout(), new DanishKeyMap(), new SwedishLocale(),
				new NorwegianKeyMap(), new GermanKeyMap(), new GermanSwissKeyMap(), new FrenchSwissKeyMap(),
				new AltGraphCaretKeyMap(), new FrenchBelgianLayout(), new ItalianKeyMap(), new SpanishKeyMap(),
				new PortugueseKeyMap(), new JapaneseLayout(), new KoreanKeyMap(), new HungarianKeyMap(),
				new SlovenianKeyMap() };
		for (KeyMapBase keyMap : keyMaps) {
			if (keyMap.getLocale().equals(locale)) {
				return keyMap;
			}
		}
		return keyMaps[0];
	}

	public void setKeyMap(KeyMapBase keyMap) {
		this.keyMap = keyMap;
	}

	public void setListener(KeyStateListener listener) {
		this.listener = listener;
	}

	/**
	 * What pressing the leave key does.
	 */
	public void setLeaveAction(Runnable leave) {
		this.leave = leave;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		send(e, true);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		send(e, false);
	}

	private void send(KeyEvent e, boolean pressed) {
		if (e.getKeyCode() == LEAVE_KEY) {
			if (pressed && leave != null) {
				leave.run();
			}
			e.consume();
			return;
		}
		int keyNumber = keyMap.translateEvent(e);
		if (keyNumber >= 0 && listener != null) {
			listener.setKeyState(keyNumber, pressed);
			e.consume();
		}
	}
}
