package app.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import nn.pp.common.ui.helpers.MacroHelper;
import nn.pp.gui.dialogs.OptionDialogs;
import platform.core.Messages;

/**
 * Base of the dialogs that build a key sequence: the editor panel, a Clear button, then OK
 * (acceptButton, which saves) and Cancel.
 */
public abstract class KeySequenceDialog extends CloseButtonDialog implements MacroHelper {
    protected JButton acceptButton;
    protected JButton clearButton;

    public KeySequenceDialog(Frame parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
    }

    public KeySequenceDialog(JDialog parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
    }

    public void actionPerformed(ActionEvent e) {
        // Only OK is handled here; Clear, okButton and every other source go on to the base
        // dialog's handling.
        if (e.getSource() == acceptButton)
            onOkPressed();
        else
            super.actionPerformed(e);
    }

    protected void addListeners() {
        // Subclasses hook their own listeners in registerListeners, which does nothing here.
        registerListeners();
    }

    protected void registerListeners() {
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildPanel(), BorderLayout.CENTER);
        panel.add(getClearPanel(), BorderLayout.PAGE_END);
        return panel;
    }

    protected JPanel buildPanel() {
        return new JPanel();
    }

    protected JPanel getClearPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        clearButton = new JButton(Messages.get("Clear"));
        // The Clear button reports to actionPerformed, which passes it on to the base handling.
        clearButton.addActionListener(this);
        panel.add(clearButton);
        return panel;
    }

    /**
     * OK and Cancel, led by a Clear button (okButton) when the content has no clear panel.
     */
    protected JPanel createButtonPanel() {
        JPanel panel = createOkCancelPanel();
        // clearButton is set only if getClearPanel has already run; without it the row gets its
        // own Clear, placed first and kept as okButton.
        if (clearButton == null) {
            okButton = new JButton(Messages.get("Clear"));
            panel.add(okButton, 0);
        }
        return panel;
    }

    /**
     * OK (acceptButton) and Cancel.
     */
    protected JPanel createOkCancelPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        acceptButton = new JButton(Messages.get("OK"));
        acceptButton.addActionListener(this);
        panel.add(acceptButton);
        cancelButton = new JButton(Messages.get("Cancel"));
        panel.add(cancelButton);
        return panel;
    }

    /**
     * Run by the Clear button of the button row.
     */
    protected void onOk() {
        clearSequence();
    }

    /**
     * Run by OK.
     */
    protected void onOkPressed() {
        saveMacro();
    }

    /**
     * Adds the keys of a macro string ("p N&&r N&&s N") to the sequence.
     */
    public void loadSequence(String sequence) {
    }

    protected void clearSequence() {
    }

    protected void saveMacro() {
    }

    public void showMessage(String s) {
        // This is how the owner of a TextEntryDialog is told which characters were left out.
        OptionDialogs.showDialogMessage(this, s);
    }
}
