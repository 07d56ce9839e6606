/*
 * Records keys pressed in a read-only text area and turns them into a macro string for a
 * KeyboardMacroEditor. The area always ends with a "<" marker, and typed characters and bracketed
 * key names are inserted just before it as a readable echo. Pressed and released events are stored
 * in order. onOkPressed turns each stored event into a "p " or "r " token followed by a kind found
 * in a KeyLayout, joins the tokens with "&&", passes the result to the owner and closes. The base
 * OK button is relabelled Clear, and through onOk it resets the area and the recording.
 */
package app.gui.dialog;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.cyrilor.locale.KeyCodeTable;
import com.cyrilor.locale.KeyEntry;
import com.cyrilor.locale.KeyLayout;
import platform.core.Messages;
import platform.core.OsUtil;

public class KeystrokeMacroDialog extends KeySequenceDialog implements KeyListener {
    JTextArea macroArea;
    /**
     * Holds only pressed and released events in arrival order; keyTyped echoes text but records
     * nothing.
     */
    Vector<KeyEvent> keyEvents;
    private KeyboardMacroEditor owner;

    public KeystrokeMacroDialog(KeyboardMacroEditor keyboardMacroEditor) {
        super(keyboardMacroEditor , Messages.get("Construct A Macro"), true);
        owner = keyboardMacroEditor;
        macroArea = new JTextArea(20, 50);
        macroArea.setLineWrap(true);
        macroArea.setFont(new Font("Courier", Font.PLAIN, 18));
        macroArea.setWrapStyleWord(true);
        macroArea.setEditable(false);
        keyEvents = new Vector<KeyEvent>();
        // The marker gives appendText a position to insert before; with just "<" present, the
        // first insert goes at position 0.
        macroArea.setText("<");
        macroArea.setCaretPosition(0);
    }

    protected JPanel createButtonPanel() {
        JPanel jpanel = super.createButtonPanel();
        okButton.setText(Messages.get("Clear"));
        okButton.setEnabled(true);
        return jpanel;
    }

    protected JPanel createContent() {
        JPanel jpanel = new JPanel();
        JScrollPane jscrollpane = new JScrollPane(macroArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jpanel.add(jscrollpane);
        return jpanel;
    }

    // Inserts before the trailing character of the text area
    private void appendText(String s) {
        // Inserts at length minus one, e.g. text "ab<" has length 3, so "X" goes in at 2 and gives
        // "abX<".
        macroArea.insert(s, macroArea.getText().length() - 1);
    }

    private void appendKeyName(KeyEvent keyevent) {
        String s = "";

        // Only right, left and numpad keys get a prefix, e.g. a right-hand Shift echoes as "["
        // plus the RIGHT text plus "-SHIFT]"; standard and unknown locations get none.
        switch (keyevent.getKeyLocation()) {
            default:
                break;

            case KeyEvent.KEY_LOCATION_RIGHT:
                s = (new StringBuilder(String.valueOf(Messages.get("RIGHT")))).append("-").toString();
                break;

            case KeyEvent.KEY_LOCATION_LEFT:
                s = (new StringBuilder(String.valueOf(Messages.get("LEFT")))).append("-").toString();
                break;

            case KeyEvent.KEY_LOCATION_NUMPAD:
                s = (new StringBuilder(String.valueOf(Messages.get("NUMPAD")))).append("-").toString();
                break;
        }
        appendText((new StringBuilder("[")).append(s).append(KeyEvent.getKeyText(keyevent.getKeyCode()).toUpperCase()).append("]").toString());
    }

    public void keyPressed(KeyEvent keyevent) {
        keyEvents.add(keyevent);
        // Action keys and the four keys below have their bracketed name echoed; for other keys the
        // echo comes only from keyTyped.
        boolean showName = keyevent.isActionKey();
        switch (keyevent.getKeyCode()) {
            default:
                break;

            case KeyEvent.VK_ESCAPE: // '\033'
            case KeyEvent.VK_DELETE: // '\177'
            case KeyEvent.VK_BACK_SPACE: // '\b'
            case KeyEvent.VK_CLEAR: // '\f'
                showName = true;
                break;
        }
        if (showName) {
            appendKeyName(keyevent);
        }
    }

    public void keyReleased(KeyEvent keyevent) {
        keyEvents.add(keyevent);
    }

    public void keyTyped(KeyEvent keyevent) {
        // Every typed character is inserted, including control characters.
        appendText(String.valueOf(keyevent.getKeyChar()));
    }

    // Maps navigation key codes reported on the numeric keypad to their numpad key codes
    private int mapKeyCode(int keyCode) {
        // Codes not listed below pass through unchanged.
        switch (keyCode) {
        case KeyEvent.VK_ENTER:
            // Sets the same 0x100 bit that right-located keys get in eventToText, e.g. VK_ENTER 10
            // becomes 266.
            keyCode |= 0x100;
            break;

        case KeyEvent.VK_END:
            keyCode = KeyEvent.VK_NUMPAD1;
            break;

        case KeyEvent.VK_DOWN:
            keyCode = KeyEvent.VK_NUMPAD2;
            break;

        case KeyEvent.VK_PAGE_DOWN:
            keyCode = KeyEvent.VK_NUMPAD3;
            break;

        case KeyEvent.VK_LEFT:
            keyCode = KeyEvent.VK_NUMPAD4;
            break;

        case KeyEvent.VK_INSERT:
            keyCode = KeyEvent.VK_NUMPAD0;
            break;

        case KeyEvent.VK_RIGHT:
            keyCode = KeyEvent.VK_NUMPAD6;
            break;

        case KeyEvent.VK_HOME:
            keyCode = KeyEvent.VK_NUMPAD7;
            break;

        case KeyEvent.VK_UP:
            keyCode = KeyEvent.VK_NUMPAD8;
            break;

        case KeyEvent.VK_PAGE_UP:
            keyCode = KeyEvent.VK_NUMPAD9;
            break;

        case KeyEvent.VK_CLEAR:
        case KeyEvent.VK_BEGIN:
            // On the Mac the keypad centre key is treated as Num Lock; on other systems it is
            // keypad 5.
            if (OsUtil.isMac()) {
                keyCode = KeyEvent.VK_NUM_LOCK;
                break;
            } else {
                keyCode = KeyEvent.VK_NUMPAD5;
                break;
            }

        case KeyEvent.VK_DELETE:
            keyCode = KeyEvent.VK_DECIMAL;
            break;
        }
        return keyCode;
    }

    public void addListeners() {
        macroArea.addKeyListener(this);
    }

    protected void onOk() {
        // Drops the echo and the recording together, then puts focus back on the area so the next
        // keys are captured.
        macroArea.setText("<");
        keyEvents.clear();
        macroArea.requestFocusInWindow();
    }

    protected void onOkPressed() {
        System.out.println((new StringBuilder("There are ")).append(keyEvents.size()).append(" keyTyped events captured").toString());
        // With nothing recorded the dialog stays open and the owner gets nothing.
        if (keyEvents.size() < 1) {
            return;
        }
        // Selects table 0 before eventToText reads scanCodes.
        KeyCodeTable.select(0);
        StringBuilder macro = new StringBuilder(eventToText(keyEvents
                .get(0)));
        // Tokens are joined in recording order, e.g. a press and release give "p K&&r K", where K
        // is the matched kind.
        for (int i = 1; i < keyEvents.size(); i++) {
            macro.append((new StringBuilder("&&")).append(eventToText(keyEvents.get(i))).toString());
        }

        System.out.println((new StringBuilder("Macro: ")).append(macro.toString()).toString());
        owner.loadSequence(macro.toString());
        dispose();
    }

    private String eventToText(KeyEvent keyevent) {
        KeyLayout layout = new KeyLayout();
        StringBuilder text = new StringBuilder();
        if (keyevent.getID() == KeyEvent.KEY_PRESSED) {
            text.append("p ");
        } else if (keyevent.getID() == KeyEvent.KEY_RELEASED) {
            text.append("r ");
        } else {
            // Only pressed and released events are stored, so this returns an empty token only for
            // any other event ID.
            System.out.print("NOT A PRESS OR RELEASE EVENT!");
            return "";
        }
        int keyCode = keyevent.getKeyCode();
        switch (keyevent.getKeyLocation()) {
            case KeyEvent.KEY_LOCATION_RIGHT:
                // Right-located keys set bit 0x100 and keep the low 9 bits, e.g. VK_SHIFT 16
                // becomes 272, so the index stays within 0 to 511.
                keyCode |= 0x100;
                keyCode &= 0x1ff;
                break;

            case KeyEvent.KEY_LOCATION_NUMPAD:
                keyCode = mapKeyCode(keyCode);
                break;
        }
        // The table is indexed by the key code after the location adjustment above.
        short scanCode = KeyCodeTable.scanCodes[keyCode];
        for (int j = 0; j < layout.size(); j++) {
            KeyEntry entry = layout.get(j);
            // The first entry whose usage matches the scan code and whose level equals the key
            // location supplies the kind; if none matches, the token is just "p " or "r ".
            if (entry.getUsage() == scanCode
                    && entry.getLevel() == keyevent.getKeyLocation()) {
                text.append(String.valueOf(entry.getKind()));
                break;
            }
        }

        return text.toString();
    }
}
