package nn.pp.obmevex.impl.keyboard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Vector;

import app.obmevex.impl.KeyboardEventDispatcher;
import nn.pp.obmevex.impl.keymap.AltGraphCaretKeyMap;
import nn.pp.obmevex.impl.keymap.BritishCharTable;
import nn.pp.obmevex.impl.keymap.BritishKeyMap;
import nn.pp.obmevex.impl.keymap.CentralEuropeanCharTable;
import nn.pp.obmevex.impl.keymap.DanishCharTable;
import nn.pp.obmevex.impl.keymap.DanishKeyMap;
import nn.pp.obmevex.impl.keymap.EnglishUsKeyMap;
import nn.pp.obmevex.impl.keymap.EnglishUsLayout;
import nn.pp.obmevex.impl.keymap.FrenchBelgianCharTable;
import nn.pp.obmevex.impl.keymap.FrenchBelgianKeyMap;
import nn.pp.obmevex.impl.keymap.FrenchCharTable;
import nn.pp.obmevex.impl.keymap.FrenchEnglishKeyMap;
import nn.pp.obmevex.impl.keymap.FrenchSwissKeyMap;
import nn.pp.obmevex.impl.keymap.GermanKeyMap;
import nn.pp.obmevex.impl.keymap.GermanCharTable;
import nn.pp.obmevex.impl.keymap.GermanSwissCharTable;
import nn.pp.obmevex.impl.keymap.GermanSwissKeyMap;
import nn.pp.obmevex.impl.keymap.HungarianKeyMap;
import nn.pp.obmevex.impl.keymap.HungarianCharTable;
import nn.pp.obmevex.impl.keymap.ItalianKeyMap;
import nn.pp.obmevex.impl.keymap.ItalianCharTable;
import nn.pp.obmevex.impl.keymap.KeyEventTranslator;
import nn.pp.obmevex.impl.keymap.KeyMapBase;
import nn.pp.obmevex.impl.keymap.KeyMapper;
import nn.pp.obmevex.impl.keymap.KeyStateListener;
import nn.pp.obmevex.impl.keymap.KoreanKeyMap;
import nn.pp.obmevex.impl.keymap.NorwegianCharTable;
import nn.pp.obmevex.impl.keymap.NorwegianKeyMap;
import nn.pp.obmevex.impl.keymap.PortugueseCharTable;
import nn.pp.obmevex.impl.keymap.PortugueseKeyMap;
import nn.pp.obmevex.impl.keymap.SlovenianKeyMap;
import nn.pp.obmevex.impl.keymap.SpanishCharTable;
import nn.pp.obmevex.impl.keymap.SpanishKeyMap;
import nn.pp.obmevex.impl.keymap.SwedishCharTable;
import nn.pp.obmevex.impl.keymap.SwedishKeyMap;
import nn.pp.obmevex.impl.keymap.TableKeyMapper;

/**
 * Key handler of the console: each pressed or released key goes through the local keyboard map, or
 * the target layout when one is set, to the device's key number, which is passed to the key state
 * listener.
 */
public class KeyMapEvents extends KeyAdapter {

	/**
	 * The key that leaves single mouse mode; the device gets no key for it.
	 */
	public static final int LEAVE_KEY = KeyEvent.VK_PAUSE;

	/**
	 * keyMap must not be null while no layout is set, because send translates through it.
	 */
	private KeyMapBase keyMap;
	private KeyMapper layout;
	private KeyStateListener listener;
	private Runnable leave;
	/**
	 * Must not be null: send calls it on every Ctrl+Alt+digit.
	 */
	private final KeyboardEventDispatcher hotkeys;
	/**
	 * A hotkey was pressed and Ctrl and Alt are not both released yet.
	 */
	private boolean hotkeyHeld;

	/**
	 * The dispatcher hears the Ctrl+Alt+digit hotkeys.
	 */
	public KeyMapEvents(KeyMapBase keyMap, KeyboardEventDispatcher hotkeys) {
		this.keyMap = keyMap;
		this.hotkeys = hotkeys;
	}

	/**
	 * The local keyboard maps, one a locale, the US map first.
	 */
	public static KeyMapBase[] createKeyMaps() {
		// The US map must stay first, because createKeyMap falls back to index 0.
		return new KeyMapBase[] { new EnglishUsKeyMap(), new BritishKeyMap(), new DanishKeyMap(), new SwedishKeyMap(),
				new NorwegianKeyMap(), new GermanKeyMap(), new GermanSwissKeyMap(), new FrenchSwissKeyMap(),
				new AltGraphCaretKeyMap(), new FrenchBelgianKeyMap(), new ItalianKeyMap(), new SpanishKeyMap(),
				new PortugueseKeyMap(), new KeyEventTranslator(), new KoreanKeyMap(), new HungarianKeyMap(),
				new SlovenianKeyMap() };
	}

	/**
	 * The target layouts: the US one, the US one with accents, and each character table typed on
	 * the keys of its language's map.
	 */
	public static KeyMapper[] createLayouts() {
		return new KeyMapper[] { new EnglishUsLayout(), new FrenchEnglishKeyMap(),
				new TableKeyMapper(new BritishKeyMap(), new BritishCharTable()),
				new TableKeyMapper(new DanishKeyMap(), new DanishCharTable()),
				new TableKeyMapper(new NorwegianKeyMap(), new NorwegianCharTable()),
				new TableKeyMapper(new SwedishKeyMap(), new SwedishCharTable()),
				new TableKeyMapper(new GermanKeyMap(), new GermanCharTable()),
				new TableKeyMapper(new GermanSwissKeyMap(), new GermanSwissCharTable()),
				new TableKeyMapper(new AltGraphCaretKeyMap(), new FrenchCharTable()),
				new TableKeyMapper(new FrenchBelgianKeyMap(), new FrenchBelgianCharTable()),
				new TableKeyMapper(new PortugueseKeyMap(), new PortugueseCharTable()),
				new TableKeyMapper(new SpanishKeyMap(), new SpanishCharTable()),
				new TableKeyMapper(new ItalianKeyMap(), new ItalianCharTable()),
				new TableKeyMapper(new HungarianKeyMap(), new HungarianCharTable()),
				new TableKeyMapper(new SlovenianKeyMap(), new CentralEuropeanCharTable()) };
	}

	/**
	 * The local keyboard map for the locale; the US map when none is made for it.
	 */
	public static KeyMapBase createKeyMap(Locale locale) {
		// A new set of maps is built on each call, so the returned map belongs to the caller.
		KeyMapBase[] keyMaps = createKeyMaps();
		for (KeyMapBase keyMap : keyMaps) {
			// Locale.equals also compares the variant, so a locale that differs in any part gets
			// the US map.
			if (keyMap.getLocale().equals(locale)) {
				return keyMap;
			}
		}
		return keyMaps[0];
	}

	public void setKeyMap(KeyMapBase keyMap) {
		this.keyMap = keyMap;
	}

	/**
	 * Typed characters go to the device as the keys that type them on the target's layout; null:
	 * keys go through the local map alone.
	 */
	public void setLayout(KeyMapper layout) {
		this.layout = layout;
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

	/**
	 * With a target layout, a typed character is sent as the presses and releases (number |
	 * 0x10000) that type it there; one that a key of the layout lacks is not sent.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		// If the sequence is null or contains -1, nothing is sent and the event is not consumed.
		Vector<Integer> keys = layout != null ? layout.getSequenceFor(e) : null;
		if (keys != null && !keys.contains(-1) && listener != null) {
			for (int key : keys) {
				// Bit 0x10000 marks a release: 0x10041 releases key 0x41, and 0x41 alone presses
				// it.
				listener.setKeyState(key & 0xFFFF, (key & 0x10000) == 0);
			}
			e.consume();
		}
	}

	/**
	 * Ctrl+Alt+digit is the hotkey of the macro with that digit: it is reported when pressed and
	 * the device gets no digit; once Ctrl and Alt are both released (on the device too), that is
	 * reported. The menu's accelerators of the same keys are the way when the console does not
	 * have the focus.
	 */
	private void send(KeyEvent e, boolean pressed) {
		// The leave key is checked before the hotkeys, so even Ctrl+Alt+Pause only runs the leave
		// action. A release is consumed without doing anything.
		if (e.getKeyCode() == LEAVE_KEY) {
			if (pressed && leave != null) {
				leave.run();
			}
			e.consume();
			return;
		}
		int ctrlAlt = KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK;
		// AltGr must be off, so AltGr+digit is not taken as a hotkey even when Ctrl and Alt are
		// set.
		if ((e.getModifiersEx() & (ctrlAlt | KeyEvent.ALT_GRAPH_DOWN_MASK)) == ctrlAlt && e.getKeyCode() >= KeyEvent.VK_0
				&& e.getKeyCode() <= KeyEvent.VK_9) {
			if (pressed) {
				// This is set only on a press; the digit's release is also consumed and never
				// reaches the device.
				hotkeyHeld = true;
				// The digit comes from the key code: VK_7 - VK_0 = 7.
				hotkeys.notifyHotkeyDetected(e.getKeyCode() - KeyEvent.VK_0);
			}
			e.consume();
			return;
		}
		// with a target layout, a key known only by its character goes out through keyTyped alone
		int keyNumber = layout != null && e.getKeyCode() == KeyEvent.VK_UNDEFINED ? -1
				: (layout != null ? layout : keyMap).translateEvent(e);
		// A negative number means the key has no device key; the event is then left for other
		// handlers.
		if (keyNumber >= 0 && listener != null) {
			listener.setKeyState(keyNumber, pressed);
			e.consume();
		}
		// This is checked after sending, so the release of the last of Ctrl and Alt has already
		// gone to the device before the release is reported.
		if (hotkeyHeld && !pressed && (e.getModifiersEx() & ctrlAlt) == 0) {
			hotkeyHeld = false;
			hotkeys.notifyCtrlAltReleaseDetected(true);
		}
	}
}
