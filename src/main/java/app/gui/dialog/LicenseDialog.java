/*
 * Dialog showing license text in one text area, padded inside a single-cell SpringLayout grid.
 * Because it keeps the default button panel, which has no OK label, it shows only a Close button,
 * and onOk does nothing.
 */
package app.gui.dialog;

import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import nn.pp.common.ui.helpers.LayoutHelper;

public class LicenseDialog extends CloseButtonDialog {
    JTextArea textArea = null;
    public static final int DEFAULT_ROWS = 30;

    public LicenseDialog(JDialog owner, String title, boolean modal, String license) throws HeadlessException {
        super(owner, title, modal);
        textArea = new JTextArea(license);
    }

    protected JPanel createContent() {
        JPanel pnlLicense = new JPanel(new SpringLayout());
        pnlLicense.add(textArea);
        LayoutHelper.makeGrid(pnlLicense, 1, 1, 10, 10, 15, 15);
        return pnlLicense;
    }

    protected void onOk() {
    }
}
