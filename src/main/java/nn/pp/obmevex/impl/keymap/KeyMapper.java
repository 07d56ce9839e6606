/*
 * Turns key events and typed characters into output codes while tracking the left shift, right
 * shift and AltGr state seen so far. Standard-location keys use the table registered here. Ctrl
 * combinations, other locations and every single key-code lookup go to a delegate map,
 * EnglishUsKeyMap by default. For a typed character, getSequenceFor resolves a copy of the
 * template a subclass stored in charMap, then appends the codes that return shift and AltGr to
 * their earlier state. The flags persist between calls, so events and sequence requests must
 * arrive in the order they happen.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public abstract class KeyMapper extends KeyMapBase implements KeyModifierConstants {
	private boolean leftShiftDown = false;
	private boolean rightShiftDown = false;
	private boolean altGrDown = false;

	protected KeyMapBase delegate = null;
	/**
	 * Templates stored by subclasses through putMapping. getSequenceFor resolves a copy, so these
	 * entries are never rewritten.
	 */
	protected Hashtable<Character, Vector<Integer>> charMap = new Hashtable<Character, Vector<Integer>>();
	/**
	 * Key codes whose press went to the delegate as a ctrl combination. Their release is also sent
	 * to the delegate, even if ctrl was let go first.
	 */
	protected HashSet<Integer> pressedKeys = new HashSet<Integer>();

	/**
	 * KeyMapBase's constructor has already run registerBaseKeys, and this class's field
	 * initializers run next, so charMap exists here. The delegate is created before initMappings,
	 * so subclasses may call lookupCode there.
	 */
	protected KeyMapper() {
		this.createDelegate();
		this.initMappings();
	}

	/**
	 * Runs from the constructor before subclass field initializers, so an override choosing
	 * another delegate must not depend on subclass fields.
	 */
	protected void createDelegate() {
		this.delegate = new EnglishUsKeyMap();
	}

	/** Registers the mappings shared by all layouts */
	@Override
	protected void registerBaseKeys() {
		addMapping(KeyEvent.VK_BACK_SPACE, KeyEvent.KEY_LOCATION_STANDARD, 13); //backspace
		addMapping(KeyEvent.VK_CAPS_LOCK, KeyEvent.KEY_LOCATION_STANDARD , 28); //caps lock
		addMapping(KeyEvent.VK_ESCAPE, KeyEvent.KEY_LOCATION_STANDARD , 59); //esc
		addMapping(KeyEvent.VK_F1, KeyEvent.KEY_LOCATION_STANDARD , 60); //f1 to f12
		addMapping(KeyEvent.VK_F2, KeyEvent.KEY_LOCATION_STANDARD , 61);
		addMapping(KeyEvent.VK_F3, KeyEvent.KEY_LOCATION_STANDARD , 62);
		addMapping(KeyEvent.VK_F4, KeyEvent.KEY_LOCATION_STANDARD , 63);
		addMapping(KeyEvent.VK_F5, KeyEvent.KEY_LOCATION_STANDARD , 64);
		addMapping(KeyEvent.VK_F6, KeyEvent.KEY_LOCATION_STANDARD , 65);
		addMapping(KeyEvent.VK_F7, KeyEvent.KEY_LOCATION_STANDARD , 66);
		addMapping(KeyEvent.VK_F8, KeyEvent.KEY_LOCATION_STANDARD , 67);
		addMapping(KeyEvent.VK_F9, KeyEvent.KEY_LOCATION_STANDARD , 68);
		addMapping(KeyEvent.VK_F10, KeyEvent.KEY_LOCATION_STANDARD , 69);
		addMapping(KeyEvent.VK_F11, KeyEvent.KEY_LOCATION_STANDARD , 70);
		addMapping(KeyEvent.VK_F12, KeyEvent.KEY_LOCATION_STANDARD , 71);
		addMapping(KeyEvent.VK_PRINTSCREEN, KeyEvent.KEY_LOCATION_STANDARD , 72); //print screen
		addMapping(KeyEvent.VK_SCROLL_LOCK, KeyEvent.KEY_LOCATION_STANDARD , 73); //scroll lock
		addMapping(KeyEvent.VK_PAUSE, KeyEvent.KEY_LOCATION_STANDARD , 74); //break
		addMapping(KeyEvent.VK_INSERT, KeyEvent.KEY_LOCATION_STANDARD , 75); //insert
		addMapping(KeyEvent.VK_HOME, KeyEvent.KEY_LOCATION_STANDARD , 76); //home
		addMapping(KeyEvent.VK_PAGE_UP, KeyEvent.KEY_LOCATION_STANDARD , 77); //pgup
		addMapping(KeyEvent.VK_DELETE, KeyEvent.KEY_LOCATION_STANDARD , 78); //delete
		addMapping(KeyEvent.VK_END, KeyEvent.KEY_LOCATION_STANDARD , 79); //end
		addMapping(KeyEvent.VK_PAGE_DOWN, KeyEvent.KEY_LOCATION_STANDARD , 80); //pgdn
		addMapping(KeyEvent.VK_UP, KeyEvent.KEY_LOCATION_STANDARD , 81); //arrow up
		addMapping(KeyEvent.VK_LEFT, KeyEvent.KEY_LOCATION_STANDARD , 82); //arrow left
		addMapping(KeyEvent.VK_DOWN, KeyEvent.KEY_LOCATION_STANDARD , 83); //arrow down
		addMapping(KeyEvent.VK_RIGHT, KeyEvent.KEY_LOCATION_STANDARD , 84); //arrow right
		addMapping(KeyEvent.VK_CONTEXT_MENU, KeyEvent.KEY_LOCATION_STANDARD, 106); //MENU
	}

	protected abstract void initMappings();

	@Override
	public abstract Locale getLocale();

	protected boolean isShiftDown() {
		return leftShiftDown | rightShiftDown;
	}

	protected void putMapping(char c, int[] mapping) {
		Vector<Integer> v = new Vector<Integer>(mapping.length);
		for(int i : mapping) {
			v.add(i);
		}
		charMap.put(c, v);
	}

	/**
	 * Returns the press or release codes that move each shift key from its tracked state to the
	 * requested one, and records the new state. Example: with left tracked down and newLeft false,
	 * it yields one entry, RELEASE combined with the left shift code. Unchanged states yield an
	 * empty vector.
	 */
	private Vector<Integer> shiftTransitions(boolean newLeft, boolean newRight) {
		Vector<Integer> result = new Vector<Integer>();

		if (newLeft != leftShiftDown) {
			int modifiers = leftShiftDown ? RELEASE : 0;
			result.add(modifiers | lookupCode(KeyEvent.VK_SHIFT, (char)0, KeyEvent.KEY_LOCATION_LEFT));
			leftShiftDown = newLeft;
		}

		if (newRight != rightShiftDown) {
			int modifiers = rightShiftDown ? RELEASE : 0;
			result.add(modifiers | lookupCode(KeyEvent.VK_SHIFT, (char)0, KeyEvent.KEY_LOCATION_RIGHT));
			rightShiftDown = newRight;
		}

		return result;
	}

	/**
	 * Same as shiftTransitions but for AltGr. Without AltGr support it returns an empty vector and
	 * leaves altGrDown unchanged.
	 */
	private Vector<Integer> altGrTransitions(boolean newAltGr) {
		Vector<Integer> result = new Vector<Integer>();

		if (!supportsAltGr()) {
			return result;
		}

		if (newAltGr != altGrDown) {
			int modifiers = altGrDown ? RELEASE : 0;
			result.add(modifiers | lookupCode(KeyEvent.VK_ALT_GRAPH, (char)0, KeyEvent.KEY_LOCATION_RIGHT));
			altGrDown = newAltGr;
		}

		return result;
	}

	/**
	 * Replaces the pseudo-codes of a character sequence with real key codes:
	 * 131072 presses shift, 262144 releases shift, 393216 restores the given shift state,
	 * 524288 presses AltGr, 1048576 releases AltGr, 1572864 restores the given AltGr state
	 * and 1966080 restores both. Other entries are key codes, 0x10000 marking a release.
	 * @param keyEventSequence
	 */
	private void resolveSequence(Vector<Integer> keyEventSequence,
			boolean leftShiftDown, boolean rightShiftDown, boolean altGrDown) {
		// The parameters shadow the fields: the parameters hold the state to restore, while the
		// this. fields follow the state as entries resolve. After a removal i steps back, and
		// after insertions it skips past them, so each template entry is handled once and inserted
		// codes are never resolved again.
		for(int i=0; i<keyEventSequence.size(); i++) {
			int eventWithModifiers = keyEventSequence.get(i);

			switch (eventWithModifiers) {

			case SHIFT_PRESS: {
				if (isShiftDown()) {
					keyEventSequence.remove(i);
					i--;
				} else {
					keyEventSequence.set(i, lookupCode(KeyEvent.VK_SHIFT, (char)0, KeyEvent.KEY_LOCATION_LEFT));
					this.leftShiftDown = true;
				}
			} break;

			// Inserts a release before the pseudo-code for each shift key that is down, then
			// removes the pseudo-code. With both keys down the vector gains two releases and i
			// ends on the second; with neither down the entry simply disappears.
			case SHIFT_RELEASE: {
				if (this.leftShiftDown) {
					int code = lookupCode(KeyEvent.VK_SHIFT, (char)0, KeyEvent.KEY_LOCATION_LEFT);
					keyEventSequence.insertElementAt(RELEASE | code, i);
					this.leftShiftDown = false;
					i++;
				}
				if (this.rightShiftDown){
					int code = lookupCode(KeyEvent.VK_SHIFT, (char)0, KeyEvent.KEY_LOCATION_RIGHT);
					keyEventSequence.insertElementAt(RELEASE | code, i);
					this.rightShiftDown = false;
					i++;
				}
				keyEventSequence.remove(i);
				i--;
			} break;

			// Replaces the pseudo-code with the transitions back to the saved shift state. i moves
			// by the net size change, so two inserted codes give i += 1, which lands on the last
			// of them.
			case SHIFT_RESTORE: {
				int oldSize = keyEventSequence.size();
				keyEventSequence.remove(i);
				keyEventSequence.addAll(i, shiftTransitions(leftShiftDown, rightShiftDown));
				i += keyEventSequence.size() - oldSize;
			} break;

			case ALTGR_PRESS: {
				if (!this.altGrDown && supportsAltGr()) {
					keyEventSequence.set(i, lookupCode(KeyEvent.VK_ALT_GRAPH, (char)0, KeyEvent.KEY_LOCATION_RIGHT));
					this.altGrDown = true;
				} else {
					keyEventSequence.remove(i);
					i--;
				}
			} break;

			case ALTGR_RELEASE: {
				if (this.altGrDown && supportsAltGr()) {
					int releasedEvent = lookupCode(KeyEvent.VK_ALT_GRAPH, (char)0, KeyEvent.KEY_LOCATION_RIGHT);
					keyEventSequence.set(i, RELEASE | releasedEvent);
					this.altGrDown = false;
				} else {
					keyEventSequence.remove(i);
					i--;
				}
			} break;

			case ALTGR_RESTORE: {
				int oldSize = keyEventSequence.size();
				keyEventSequence.remove(i);
				keyEventSequence.addAll(i, altGrTransitions(altGrDown));
				i += keyEventSequence.size() - oldSize;
			} break;

			case MODIFIERS_RESTORE: {
				int oldSize = keyEventSequence.size();
				keyEventSequence.remove(i);
				keyEventSequence.addAll(i, shiftTransitions(leftShiftDown, rightShiftDown));
				// Places the AltGr transitions right after the shift ones: with s shift codes
				// inserted the size change is s - 1, so the insert index is i + (s - 1) + 1 = i +
				// s.
				keyEventSequence.addAll(i + keyEventSequence.size() - oldSize + 1, altGrTransitions(altGrDown));
				i += keyEventSequence.size() - oldSize;
			} break;

			// Any other entry is a key code with an optional release bit. The bit is cleared, the
			// code is translated by the delegate at the standard location, and the bit is put
			// back, so 65586 = 0x10000 + 50 becomes the delegate's code for 50 with the release
			// bit set. A -1 result stays -1, since -1 already has every bit set.
			default: {
				keyEventSequence.set(i, ((eventWithModifiers & RELEASE) | lookupCode(
				//strip out the release bit
				(eventWithModifiers | RELEASE) ^ RELEASE,
				(char)0, KeyEvent.KEY_LOCATION_STANDARD)));
			}
			}
		}
	}

	//Retourne une sequence d'un ou plusieurs codes produisant le keychar de la KeyEvent passee en parametre
	public Vector<Integer> getSequenceFor(KeyEvent evenement) {
		char c = evenement.getKeyChar();
		// Yields null when the character has no template, leaving all modifier state untouched.
		// The template is copied because resolveSequence edits the vector in place.
		Vector<Integer> transformation = charMap.get(c) == null ? null : new Vector<Integer>(charMap.get(c));

		if (transformation != null) {
			// Snapshot of the modifiers before the sequence. Example: with shift up and a template
			// that presses shift for a capital, resolution sets leftShiftDown, so the appended
			// transitions add the left shift release.
			boolean newLeftShift = leftShiftDown;
			boolean newRightShift = rightShiftDown;
			boolean newAltGr = altGrDown;

			//resolveSequence replaces the shift and AltGr pseudo-codes with real press and release codes
			resolveSequence(transformation, newLeftShift, newRightShift, newAltGr);

			//add shift modifiers that should be pressed or released again after the event
			transformation.addAll(shiftTransitions(newLeftShift, newRightShift));
			transformation.addAll(altGrTransitions(newAltGr));
		}
		return transformation;
	}

	@Override
	public int translateEvent(KeyEvent event) {
		int loc = event.getKeyLocation();
		int code = event.getKeyCode();
		int id = event.getID();
		int modifiers = event.getModifiersEx();

		//ctrl combinations without alt go to the delegate; the key is remembered for its release
		if ((modifiers&KeyEvent.CTRL_DOWN_MASK)>0 && code!=KeyEvent.VK_CONTROL && (modifiers&KeyEvent.ALT_DOWN_MASK)==0 && id==KeyEvent.KEY_PRESSED) {
			pressedKeys.add(code);
			return delegate.translateEvent(event);
		}

		if (pressedKeys.contains(code)&&id==KeyEvent.KEY_RELEASED) {
			pressedKeys.remove(code);
			return delegate.translateEvent(event);
		}

		// Modifier tracking happens before the location check, so shift and AltGr events update
		// the flags even though their side locations then send them to the delegate. A right-hand
		// Alt counts as AltGr.
		if (code==KeyEvent.VK_SHIFT) {
			if (loc==KeyEvent.KEY_LOCATION_LEFT)
				leftShiftDown = id == KeyEvent.KEY_PRESSED;
			else if (loc==KeyEvent.KEY_LOCATION_RIGHT)
				rightShiftDown = id == KeyEvent.KEY_PRESSED;
		} else if (code==KeyEvent.VK_ALT_GRAPH) {
				altGrDown = id == KeyEvent.KEY_PRESSED;
			} else if (code==KeyEvent.VK_ALT && loc==KeyEvent.KEY_LOCATION_RIGHT) {
				altGrDown = id == KeyEvent.KEY_PRESSED;
			}

		if (loc!=KeyEvent.KEY_LOCATION_STANDARD) {
			return delegate.translateEvent(event);
		}

		// loc is always standard here, so findMapping's unknown-location retry never applies.
		// Typed-character mappings are not consulted either, so an unmapped key gives -1.
		Integer mapping = findMapping(code, loc);

		if (mapping==null) {
			return -1;
		}

		return mapping;
	}

	public int lookupCode(int keyCode, char keyChar, int location) {
		return delegate.translateCode(keyCode, keyChar, location);
	}

	/**
	 * Sends code lookups to the delegate instead of this class's key-code table, which only
	 * translateEvent reads.
	 */
	@Override
	public int translateCode(int keyCode, char keyChar, int location) {
		return lookupCode(keyCode, keyChar, location);
	}
}
