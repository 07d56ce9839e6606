package app.gui.dialog;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.cyrilor.locale.KeyCodeTable;

import nn.pp.common.ui.helpers.MacroHelper;
import nn.pp.obmevex.impl.keymap.EnglishUsLayout;
import nn.pp.obmevex.impl.keymap.KeyMapper;
import platform.core.Messages;

/**
 * Builds a key sequence from a text: OK turns each character into the key presses and releases
 * that type it on a US keyboard (Shift pressed where the character needs it) and hands them to
 * the owner's loadSequence.
 */
public class TextEntryDialog extends BaseDialog {
    private final MacroHelper owner;
    private final KeyCodeTable table;
    private final JTextArea textArea = new JTextArea(6, 40);

    /**
     * The table holds the device's keys; the number of macros the store holds is not needed here.
     */
    public TextEntryDialog(MacroHelper owner, KeyCodeTable table, int macroCount) {
        // The owner is the parent only when it is a Window; otherwise the dialog has none.
        super(owner instanceof Window ? (Window) owner : null, Messages.get("Construct Macro From Text"), true);
        this.owner = owner;
        this.table = table;
        textArea.setLineWrap(true);
    }

    protected JComponent createContent() {
        return new JScrollPane(textArea);
    }

    /**
     * Characters that no key of the table types are left out, and the owner is told which.
     */
    protected void onOk() {
        KeyMapper layout = new EnglishUsLayout();
        // This is left Shift's code in the US layout, used below to wrap capitals.
        int shift = layout.lookupCode(KeyEvent.VK_SHIFT, (char) 0, KeyEvent.KEY_LOCATION_LEFT);
        StringBuilder keys = new StringBuilder();
        StringBuilder missing = new StringBuilder();
        for (char c : textArea.getText().toCharArray()) {
            Vector<Integer> sequence = layout.getSequenceFor(new KeyEvent(this, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            // A character is kept or dropped whole: one key outside the table drops all of its
            // keys.
            if (sequence == null || !hasKeys(sequence)) {
                missing.append(c);
                continue;
            }
            // Only capitals whose own sequence lacks Shift get it added.
            if (Character.isUpperCase(c) && !sequence.contains(shift)) {
                // a letter's key is the same in both cases: Shift is held around the capital
                sequence.add(0, shift);
                // A release is the key's code with 0x10000 set.
                sequence.add(shift | 0x10000);
            }
            for (int key : sequence) {
                // Key 30 pressed then released becomes "p 30&&r 30". The low 16 bits give the
                // number, and "&&" joins every key, across characters too.
                keys.append(keys.length() > 0 ? "&&" : "").append((key & 0x10000) != 0 ? "r " : "p ").append(key & 0xFFFF);
            }
        }
        // The dialog closes before the owner loads the keys or shows a message.
        dispose();
        if (keys.length() > 0) {
            owner.loadSequence(keys.toString());
        }
        if (missing.length() > 0) {
            owner.showMessage(Messages.get("These characters have no key and were left out:") + " " + missing);
        }
    }

    /**
     * Whether each key of the sequence (a number, 0x10000 set on a release) is one of the table.
     */
    private boolean hasKeys(Vector<Integer> sequence) {
        for (int key : sequence) {
            // A negative code counts as having no key.
            if (key < 0 || table.lookup(key & 0xFFFF) == null) {
                return false;
            }
        }
        return true;
    }
}
