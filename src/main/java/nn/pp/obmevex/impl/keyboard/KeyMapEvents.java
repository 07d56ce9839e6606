package nn.pp.obmevex.impl.keyboard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import app.obmevex.impl.KeyboardEventDispatcher;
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

	private KeyMapBase keyMap;
	private KeyStateListener listener;
	private final KeyboardEventDispatcher hotkeys;

	/**
	 * The dispatcher hears the Ctrl+Alt+digit hotkeys.
	 */
	public KeyMapEvents(KeyMapBase keyMap, KeyboardEventDispatcher hotkeys) {
		this.keyMap = keyMap;
		this.hotkeys = hotkeys;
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

	@Override
	public void keyPressed(KeyEvent e) {
		send(e, true);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		send(e, false);
	}

	/**
	 * Ctrl+Alt+digit is the hotkey of the macro with that digit: it is reported when pressed and
	 * the device gets no digit. The menu's accelerators of the same keys are the way when the
	 * console does not have the focus.
	 */
	private void send(KeyEvent e, boolean pressed) {
		int ctrlAlt = KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK;
		if ((e.getModifiersEx() & (ctrlAlt | KeyEvent.ALT_GRAPH_DOWN_MASK)) == ctrlAlt && e.getKeyCode() >= KeyEvent.VK_0
				&& e.getKeyCode() <= KeyEvent.VK_9) {
			if (pressed) {
				hotkeys.notifyHotkeyDetected(e.getKeyCode() - KeyEvent.VK_0);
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
