/*
 * Subclasses supply createContent and may replace createButtonPanel, addListeners and onOk; all
 * are called from the first setVisible(true), in that order, before packing and centring on the
 * owner. OK runs onOk, which does nothing by default, and Cancel disposes the dialog.
 */
package app.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import platform.core.Messages;

/**
 * Dialog with a content area above a row of buttons. The content is built on the first
 * setVisible(true), so subclasses can set their own fields after calling the constructor.
 */
public abstract class BaseDialog extends JDialog implements ActionListener {
    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * Set on the first showing, so hiding and showing again keeps the same components and
     * listeners.
     */
    private boolean built = false;

    public BaseDialog(Frame parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public BaseDialog(JDialog parent, String title, boolean modal) throws HeadlessException {
        super(parent, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public BaseDialog(Window parent, String title, boolean modal) throws HeadlessException {
        // A modal request takes the dialog's default modality type; otherwise the dialog is
        // modeless.
        super(parent, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void setVisible(boolean visible) {
        if (visible && !built) {
            built = true;
            JPanel pane = new JPanel(new BorderLayout());
            pane.add(createContent(), BorderLayout.CENTER);
            pane.add(createButtonPanel(), BorderLayout.PAGE_END);
            // A replaced createButtonPanel may leave either button null, so only the buttons that
            // exist get this dialog as listener.
            if (okButton != null)
                okButton.addActionListener(this);
            if (cancelButton != null)
                cancelButton.addActionListener(this);
            // Runs after both panels exist, so subclass listeners can reach their components.
            addListeners();
            setContentPane(pane);
            // Packing after the content pane is set sizes the dialog to its components before it
            // is placed.
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    protected abstract JComponent createContent();

    protected JPanel createButtonPanel() {
        JPanel pnlButton = new JPanel(new FlowLayout(FlowLayout.CENTER));
        okButton = new JButton(Messages.get("OK"));
        pnlButton.add(okButton);
        cancelButton = new JButton(Messages.get("Cancel"));
        pnlButton.add(cancelButton);
        return pnlButton;
    }

    /**
     * Run by the OK button.
     */
    protected void onOk() {
    }

    /**
     * Registers the subclass's own listeners, once the content and buttons exist.
     */
    protected void addListeners() {
    }

    public void actionPerformed(ActionEvent e) {
        // Events from other sources, such as further buttons a subclass registers with this
        // listener, are ignored here.
        if (e.getSource() == okButton)
            onOk();
        else if (e.getSource() == cancelButton)
            dispose();
    }
}
