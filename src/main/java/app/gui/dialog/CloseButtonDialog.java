/*
 * Abstract BaseDialog that adds an optional OK button beside Close and, by default, a titled panel
 * holding a Run button. actionPerformed sends OK presses to onOk and Run presses to
 * runSelectedMacro, and passes every other source to the base class. By default the content is an
 * empty main panel above the Run panel; subclasses replace createContent, createMainPanel or the
 * hooks.
 */
package app.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import platform.core.Messages;

public abstract class CloseButtonDialog extends BaseDialog implements ActionListener {
    /**
     * Set only by createPanel and stays null when a subclass builds its content without it.
     */
    protected JButton runButton;

    public CloseButtonDialog(java.awt.Frame parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
    }

    public CloseButtonDialog(JDialog parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
    }

    public void actionPerformed(ActionEvent e) {
        // okButton stays null when no OK label was given, and no event source matches null.
        if (e.getSource() == okButton) // OK
        {
            onOk();
        } else if (e.getSource() == runButton) {
            runSelectedMacro();
        } else
            super.actionPerformed(e);
    }

    /**
     * The main panel above the run panel.
     */
    protected JComponent createContent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createMainPanel(), BorderLayout.CENTER);
        panel.add(createRunPanel(), BorderLayout.PAGE_END);
        return panel;
    }

    public JPanel createMainPanel() {
        return new JPanel();
    }

    protected JPanel createRunPanel() {
        return createPanel(Messages.get("Run"));
    }

    /**
     * A panel with the given title holding the Run button.
     */
    protected JPanel createPanel(String title) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setBorder(BorderFactory.createTitledBorder(title));
        // Each call creates a new button and overwrites the field, so only the button from the
        // latest panel is recognised in actionPerformed.
        runButton = new JButton(Messages.get("Run"));
        runButton.addActionListener(this);
        panel.add(runButton);
        return panel;
    }

    /**
     * Run by the Run button.
     */
    protected void runSelectedMacro() {
    }

    protected void addListeners() {
    }

    protected JPanel createButtonPanel() {
        return createButtonPanel(null);
    }

    protected JPanel createButtonPanel(String okText) {
        JPanel pnlButton = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // With a null label only the Close button is created.
        if (okText != null) {
            okButton = new JButton(okText);
            pnlButton.add(okButton);
        }
        cancelButton = new JButton(Messages.get("Close"));
        pnlButton.add(cancelButton);
        return pnlButton;
    }
}
