package app.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.config.store.Binding;
import app.config.store.KeyCodes;
import app.config.store.MacroException;
import app.config.store.MacroRepository;
import app.gui.KvmClientFrame;
import nn.pp.gui.dialogs.OptionDialogs;
import nn.pp.common.ConsoleContext;
import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.ext.macro.IMacro;
import nn.pp.logging.RemoteConsoleLogger;
import platform.core.Messages;

/**
 * Facilities for viewing and editing keyboard macros.
 */
public class KeyboardMacroListDialog extends CloseButtonDialog implements ActionListener, ListSelectionListener {
    private JList macroList;
    private DefaultListModel listModel;

    private JButton addButton = new JButton(Messages.get("Add"));
    private JButton modifyButton = new JButton(Messages.get("Modify"));
    private JButton removeButton = new JButton(Messages.get("Remove"));
    private JButton importButton = new JButton(Messages.get("Import..."));

    /**
     * Maps each list entry's name to its macro, so removal can find the Binding to unbind. It has
     * to be kept in step with listModel.
     */
    private Hashtable<String, IMacro> macrosByName;

    private KvmClientFrame owner;

    /**
     * Public constructor, based on the current configuration visible through the owner.
     *
     * @param owner       KvmClientFrame instance for this client
     * @param ownerDialog dialog that owns the main dialog being shown
     *
     * @throws java.awt.HeadlessException if <code>GraphicsEnvironment.isHeadless()</code> returns <code>true</code>
     */
    public KeyboardMacroListDialog(KvmClientFrame owner, Frame ownerDialog) throws HeadlessException {
        // The dialog is modal.
        super(ownerDialog, Messages.get("Keyboard Macros"), true);

        // No row is selected yet. valueChanged turns these buttons on once something is selected.
        modifyButton.setEnabled(false);
        removeButton.setEnabled(false);

        this.owner = owner;

        List macros = owner.getKeyboardMacros();
        macrosByName = new Hashtable<>();
        listModel = new DefaultListModel();

        for (int loop = 0; loop < macros.size(); loop++) {
            listModel.addElement(((Binding) macros.get(loop)).getName());
            ((Hashtable) macrosByName).put(((Binding) macros.get(loop)).getName(), macros.get(loop));
        }

        macroList = new JList(listModel);
    }

    /**
     * Processes action events notifying this object of user actions.
     *
     * @param e action details
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // super handles the Run action button on the Run panel
        super.actionPerformed(e);

        Object source = e.getSource();

        if (source == addButton) {
            // A null macro opens the editor for a new macro. The editor reports back through
            // addMacro or replaceMacro.
            KeyboardMacroEditor macroEditor = new KeyboardMacroEditor(this, null);
            macroEditor.setVisible(true);
        } else if (source == modifyButton) {
            // Modify is only enabled when exactly one row is selected, so getSelectedValue is not
            // null here.
            KeyboardMacroEditor macroEditor = new KeyboardMacroEditor(this, owner.getMacroStore().find(macroList.getSelectedValue()
                    .toString()));
            macroEditor.setVisible(true);
        } else if (source == removeButton) {
            Object[] selectedValues = macroList.getSelectedValues();

            StringBuilder message = new StringBuilder(Messages
                    .get("You have chosen to delete the following ") + (
                    (selectedValues.length == 1) ? Messages.get("macro") : Messages.get("macros"))
                    + ":\n");

            // Each selected name goes on its own indented line of the confirmation text.
            for (Object selectedValue : selectedValues) message.append("     " + selectedValue.toString() + "\n");

            message.append(Messages.get("Are you sure you would like to permanently remove ") + (
                    (selectedValues.length == 1) ? Messages.get("this macro?") : Messages
                            .get("these macros?")));

            int result = OptionDialogs.askYesNo(this, message.toString());

            if (result == JOptionPane.YES_OPTION) {
                for (int loop = 0; loop < selectedValues.length; loop++) {
                    try {
                        // Each macro is removed on its own, so a failure on one does not stop the
                        // others.
                        owner.getMacroStore().unbind((Binding) macrosByName.get(selectedValues[loop].toString()));
                        listModel.removeElement(selectedValues[loop]);

                        // Clearing the cached hotkey map after a change makes it be looked up
                        // again from the store.
                        ConsoleContext.getInstance().put("HOTKEYMAP", null);
                    } catch (MacroException me) {
                        // A failure caused by a missing or unreadable file still removes the entry
                        // from the list. Any other MacroException keeps the entry and tells the
                        // user. Both cases are logged.
                        if ((me.getCause() != null) && ((me.getCause() instanceof FileNotFoundException) ||
                                me.getCause() instanceof IOException)) {
                            listModel.removeElement(selectedValues[loop]);
                            ConsoleContext.getInstance().put("HOTKEYMAP", null);
                        } else {
                            OptionDialogs.showDialogMessage(this, Messages.get("Unable to delete the macro ") +
                                    selectedValues[loop].toString() + Messages.get(" at this time."));
                        }

                        RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING,
                                "Macro Exception trying to delete Keyboard Macro " + selectedValues[loop].toString() + ".",
                                me);
                    }
                }

                ConsoleContext.getInstance().put("HOTKEYMAP", null);
            }
        } else if (source == importButton) {
            // the macros of an XML file the user picks, then the list shows the imported ones too
            SortedMap macros = KeyboardMacroImportDialog.chooseAndParseMacros((Frame) getOwner(), getMacroManager());
            if (macros != null) {
                new KeyboardMacroImportDialog(owner, (Frame) getOwner(), macros).setVisible(true);
                for (IMacro macro : getMacros()) {
                    if (!listModel.contains(macro.getName())) {
                        addMacro(macro);
                    }
                }
            }
        }
    }

    /**
     * Processes events originating from the macro list.
     *
     * @param e list selection event details
     *
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Modify and Run need exactly one selected row. Remove works with one or more.
        if (e.getSource() == macroList) {
            if (macroList.getSelectedIndices().length == 0) {
                modifyButton.setEnabled(false);
                removeButton.setEnabled(false);
                runButton.setEnabled(false);
            } else if (macroList.getSelectedIndices().length == 1) {
                modifyButton.setEnabled(true);
                removeButton.setEnabled(true);
                runButton.setEnabled(true);
            } else {
                modifyButton.setEnabled(false);
                removeButton.setEnabled(true);
                runButton.setEnabled(false);
            }
        }
    }

    /**
     * Registers additional listeners that are appropriate for this dialog.
     *
     * @see app.gui.dialog.CloseButtonDialog#addListeners()
     */
    @Override
    protected void addListeners() {
        super.addListeners();

        macroList.addListSelectionListener(this);
        addButton.addActionListener(this);
        modifyButton.addActionListener(this);
        removeButton.addActionListener(this);
        importButton.addActionListener(this);
    }

    /**
     * Creates the panel containing controls required to run the selected macro.
     *
     * @return panel with controls required to execute the current selection
     */
    @Override
    protected JPanel createRunPanel() {
        JPanel runPanel = createPanel(Messages.get("Run Macro"));

        runButton.setEnabled(false);

        return runPanel;
    }

    /**
     * Creates the primary panel that contains controls that relate to managing the macros in the repository.
     *
     * @return panel containing the individual macro items to display
     *
     * @see app.gui.dialog.CloseButtonDialog#createMainPanel()
     */
    @Override
    public JPanel createMainPanel() {
        JPanel workPanel = new JPanel(new BorderLayout());
        workPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JScrollPane listPane = new JScrollPane(macroList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        listPane.setPreferredSize(new Dimension(200, 150));

        JPanel buttonPanel = new JPanel(new SpringLayout());
        buttonPanel.add(addButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(importButton);
        LayoutHelper.makeCompactGrid(buttonPanel, 4, 1, 15, 15, 15, 15);

        workPanel.add(listPane, BorderLayout.CENTER);
        workPanel.add(buttonPanel, BorderLayout.LINE_END);

        return workPanel;
    }

    /**
     * Provides access to the instance of the <code>MacroRepository</code> used to store the keyboard macros.
     *
     * @return keyboard macro repository
     */
    public MacroRepository getMacroManager() {
        return owner.getMacroStore();
    }

    /**
     * Returns the <code>KeyCodes</code> instance of the current client.
     *
     * @return configured <code>KeyCodes</code> instance for the current client
     */
    public KeyCodes getKeyMap() {
        return owner.getKeyMappings();
    }

    /**
     * Retrieves a list of the macros that are currently configured for the system.
     *
     * @return list of configured keyboard macros
     */
    public List<IMacro> getMacros() {
        return owner.getKeyboardMacros();
    }

    /**
     * Retrieves the keyboard macro count of the current client.
     *
     * @return keyboard macro count
     */
    public int getMacroCount() {
        return owner.getKeyboardMacroCount();
    }

    /**
     * Convenience method that facilitates adding a new entry to the list of macros.
     *
     * @param macro macro information to add to the current list
     */
    protected void addMacro(Binding macro) {
        listModel.addElement(macro.getName());
        ((Hashtable) macrosByName).put(macro.getName(), macro);

        // Scrolls so that the new entry is visible.
        macroList.ensureIndexIsVisible(listModel.indexOf(macro.getName()));
    }

    /**
     * Convenience method that facilitates replacing an existing entry in the list of macros.
     *
     * @param existingName current name of the macro being replaced
     * @param newMacro     new macro that should appear in the list instead of the current one
     */
    protected void replaceMacro(String existingName, Binding newMacro) {
        // The new name goes in at the old row, so the list order stays the same after an edit or
        // rename. This assumes existingName is in the list; indexOf returns -1 otherwise, and
        // remove(-1) throws.
        int index = listModel.indexOf(existingName);
        listModel.remove(index);
        listModel.add(index, newMacro.getName());

        // The old key is removed before the new one is put, so a renamed macro leaves no stale
        // entry under its old name.
        macrosByName.remove(existingName);
        ((Hashtable) macrosByName).put(newMacro.getName(), newMacro);

        macroList.ensureIndexIsVisible(listModel.indexOf(newMacro.getName()));
    }

    /**
     * Retrieves the macro currently selected and writes its macro value to the keyboard.
     *
     * @see app.gui.dialog.CloseButtonDialog#runSelectedMacro
     */
    @Override
    protected void runSelectedMacro() {
        // Run is only enabled with exactly one row selected. If the name is no longer in the
        // store, find's result is dereferenced straight away.
        Binding macroInfo = owner.getMacroStore().find(macroList.getSelectedValue().toString());
        owner.sendKeyMacro(macroInfo.getValue());
    }
}
