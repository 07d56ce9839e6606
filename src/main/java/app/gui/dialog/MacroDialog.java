/*
 * Modal dialog listing macros in a scrollable MacroList beside stacked Select All and Deselect All
 * buttons. actionPerformed handles those two buttons and passes every other source to the base
 * class. stateChanged keeps the accept button enabled only while at least one macro is selected.
 * On OK, onOkPressed hides the dialog, calls the empty importMacros hook that subclasses fill in,
 * and disposes it.
 */
package app.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.gui.KvmClientFrame;
import nn.pp.gui.dialogs.MacroList;
import app.config.store.MacroRepository;
import nn.pp.common.ui.helpers.LayoutHelper;
import platform.core.Messages;

public class MacroDialog extends KeySequenceDialog implements ActionListener, ChangeListener {
    private static final int PREF_WIDTH = 200;
    private static final int PREF_HEIGHT = 150;
    private static final int PAD_SMALL = 5;
    private static final int PAD_LARGE = 15;

    protected KvmClientFrame host;
    protected MacroList selectionList;
    protected JButton selectAllButton;
    protected JButton deselectAllButton;
    /**
     * Left null in this class.
     */
    protected MacroRepository selectionModel = null;

    public MacroDialog(KvmClientFrame host, String title, Frame owner) {
        super(owner, title, true);
        this.selectAllButton = new JButton(Messages.get("Select All"));
        this.deselectAllButton = new JButton(Messages.get("Deselect All"));
        this.selectionList = new MacroList();
        this.host = host;
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == selectAllButton)
            selectionList.setAllSelected(true);
        else if (src == deselectAllButton)
            selectionList.setAllSelected(false);
        else
            super.actionPerformed(e);
    }

    public void stateChanged(ChangeEvent e) {
        // acceptButton comes from the base OK and Cancel panel, e.g. a selection count of 0
        // disables it and 1 or more enables it.
        this.acceptButton.setEnabled(selectionList.getSelectedCount() > 0);
    }

    protected void addListeners() {
        this.selectAllButton.addActionListener(this);
        this.deselectAllButton.addActionListener(this);
        this.selectionList.addChangeListener(this);
    }

    protected JPanel createButtonPanel() {
        // Uses the base class's second button panel, which provides the acceptButton toggled above.
        return createOkCancelPanel();
    }

    protected JComponent createContent() {
        JPanel pnlContent = new JPanel(new SpringLayout());
        JPanel pnlButtons = new JPanel(new SpringLayout());

        pnlButtons.add(this.selectAllButton);
        pnlButtons.add(this.deselectAllButton);
        // Two rows and one column, so the buttons are stacked vertically.
        LayoutHelper.makeGrid(pnlButtons, 2, 1, MacroDialog.PAD_SMALL, MacroDialog.PAD_SMALL, MacroDialog.PAD_SMALL, MacroDialog.PAD_SMALL);

        // Created with a placeholder panel whose view is replaced by the list below.
        JScrollPane scroller = new JScrollPane(new JPanel(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(MacroDialog.PREF_WIDTH, MacroDialog.PREF_HEIGHT));
        scroller.setViewportView(this.selectionList);
        pnlContent.add(scroller);
        pnlContent.add(pnlButtons);
        // One row and two columns: the list on the left, the buttons on the right.
        LayoutHelper.makeGrid(pnlContent, 1, 2, MacroDialog.PAD_LARGE, MacroDialog.PAD_LARGE, MacroDialog.PAD_LARGE, MacroDialog.PAD_LARGE);

        return pnlContent;
    }

    /**
     * Left empty; the OK path runs through onOkPressed.
     */
    protected void onOk() {

    }

    /**
     * Run by OK: the dialog steps aside, the chosen macros are imported, then it closes.
     */
    protected void onOkPressed() {
        setVisible(false);
        importMacros();
        dispose();
    }

    /**
     * Takes the chosen macros into the store.
     */
    protected void importMacros() {
    }
}
