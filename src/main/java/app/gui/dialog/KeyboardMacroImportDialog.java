package app.gui.dialog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import app.gui.KvmClientFrame;
import nn.pp.gui.dialogs.ExtensionFileFilter;
import nn.pp.gui.dialogs.MacroList;
import nn.pp.gui.dialogs.OptionDialogs;
import app.config.store.Binding;
import app.config.store.MacroException;
import app.config.store.MacroRepository;
import nn.pp.common.ConsoleContext;
import nn.pp.ext.macro.IMacro;
import nn.pp.logging.RemoteConsoleLogger;
import platform.core.Messages;

import org.xml.sax.SAXException;

/**
 * Facilitates import of keyboard macros.
 */
public class KeyboardMacroImportDialog extends MacroDialog {
    /**
     * Option codes follow the order of the buttons built in confirmOverwrite, so showOptionDialog
     * returns the index of the button pressed: 0 Yes, 1 Yes to All, 2 No, 3 No to All, 4 Rename, 5
     * Cancel. Reordering that array means renumbering these.
     */
    private static final int CLOSED_OPTION = JOptionPane.CLOSED_OPTION;
    private static final int YES_OPTION = JOptionPane.YES_OPTION;
    private static final int YES_TO_ALL_OPTION = YES_OPTION + 1;
    private static final int NO_OPTION = 2;
    private static final int NO_TO_ALL_OPTION = NO_OPTION + 1;
    private static final int RENAME_OPTION = NO_OPTION + 2;
    private static final int CANCEL_OPTION = 5;

    /**
     * Keyed by macro name and sorted, so the list and the import order are alphabetical.
     * resolveDuplicates replaces this map with the user's filtered selection.
     */
    private SortedMap<String, IMacro> macroMap;

    /**
     * Public constructor, based on an input file.
     *
     * @param owner        KvmClientFrame instance for this client
     * @param ownerDialog  dialog that owns this dialog
     * @param macroInfoMap macro information map loaded from the import input file
     */
    public KeyboardMacroImportDialog(KvmClientFrame owner, Frame ownerDialog, SortedMap macroInfoMap) {
        super(owner, Messages.get("Import Keyboard Macros"), ownerDialog);

        macroMap = macroInfoMap;

        // set up list data
        selectionList = new MacroList(macroMap.keySet().toArray(new String[0]));
        selectionList.setMultiSelect(true);

        selectionModel = owner.getMacroStore();
    }

    /**
     * Shows the dialog; hiding it only disables it.
     *
     * @param visible true if the dialog should be shown; false if it should be disabled
     *
     * @see java.awt.Dialog#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // Hiding only disables the dialog so that it stays on screen while the duplicate prompts,
        // which use it as their parent, are shown.
        if (visible) {
            super.setVisible(visible);
        } else {
            super.setEnabled(visible);
        }
    }

    /**
     * Review the possibility to overwrite the macro.
     *
     * @param macroName name of the existing macro to review
     *
     * @return code identifying user's choice to overwrite the macro
     */
    private int confirmOverwrite(String macroName) {
        // set up options
        Object[] options = {Messages.get("Yes"), Messages.get("Yes to All"), Messages.get("No"),
                Messages.get("No to All"), Messages.get("Rename"), Messages.get("Cancel")};

        return JOptionPane.showOptionDialog(KeyboardMacroImportDialog.this,
                Messages.get("The following macro already exists:\n\n" + macroName + "\n\n" +
                        "Would you like to replace the macro?"),
                getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
    }

    /**
     * Warn user that there is an existing macro with the same name.
     *
     * @param macroName current name of the macro
     *
     * @return new name entered by the user; <code>null</code> if cancelled
     */
    private String promptRename(String macroName) {
        return (String) JOptionPane.showInputDialog(KeyboardMacroImportDialog.this,
                Messages.get("Enter new name for macro") + ":\n", Messages
                .get("Rename Keyboard Macro"), JOptionPane.PLAIN_MESSAGE,
                null, null, macroName);
    }

    /**
     * Compares newly imported macros to existing macros and removes macros with the same name, based on user input.
     *
     * @param existingMacros macros that already exist in the configuration
     */
    private void resolveDuplicates(Map<String, IMacro> existingMacros) {
        // Only the names selected in the list are imported. Unselected entries in macroMap are
        // dropped when the map is replaced at the end.
        String[] selectedValues = selectionList.getSelectedNames().toArray(new String[0]);

        TreeMap selectedMacros = new TreeMap();
        for (int loop = 0; loop < selectedValues.length; loop++) {
            selectedMacros.put(selectedValues[loop], macroMap.get(selectedValues[loop]));
        }

        boolean replaceAll = false;
        boolean skipAll = false;
        // Holds the last option chosen. It stays -1 when no selected name matches an existing
        // macro.
        int result = -1;

        for (int loop = 0; loop < selectedValues.length; loop++) {
            // see if the macro already exists
            if (selectionModel.find(selectedValues[loop]) != null) {
                // Once Yes to All or No to All has been chosen, every later duplicate gets the
                // same treatment without asking again.
                if (replaceAll) {
                    existingMacros.remove(selectedValues[loop]);
                } else if (skipAll) {
                    selectedMacros.remove(selectedValues[loop]);
                } else {
                    result = confirmOverwrite(selectedValues[loop]);

                    if (result == YES_TO_ALL_OPTION) {
                        replaceAll = true;
                    } else if (result == NO_TO_ALL_OPTION) {
                        // user selected to skip all duplicates
                        skipAll = true;
                    }

                    if ((result == YES_OPTION) || (result == YES_TO_ALL_OPTION)) {
                        // selected YES; remove existing entry
                        existingMacros.remove(selectedValues[loop]);
                    } else if ((result == NO_OPTION) || (result == NO_TO_ALL_OPTION)) {
                        // selected NO; remove this entry
                        selectedMacros.remove(selectedValues[loop]);
                    } else if (result == RENAME_OPTION) {
                        // prompt the user to enter a new name
                        String newName = selectedValues[loop];

                        // Keeps prompting until the name is unused in existingMacros and among the
                        // imported macros, or the user cancels the input box.
                        do {
                            newName = promptRename(selectedValues[loop]);

                            // make sure that the name isn't already in the list
                            if (newName != null) {
                                if (existingMacros.containsKey(newName) || selectedMacros.containsKey(newName)) {
                                    JOptionPane.showMessageDialog(KeyboardMacroImportDialog.this, Messages
                                            .get("A macro named " + newName + " already exists."), Messages
                                            .get("Duplicate Macro"), JOptionPane.WARNING_MESSAGE);
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } while (true);

                        // A cancelled or empty name steps the index back so this macro is offered
                        // again through confirmOverwrite, not skipped.
                        if ((newName != null) && (newName.length() >= 1)) {
                            // the name is unique, use it
                            Binding info = (Binding) selectedMacros.remove(selectedValues[loop]);
                            info.setName(newName);
                            selectedMacros.put(newName, info);
                        } else {
                            // set counter back one value so that it is reprocessed
                            loop--;
                        }
                    } else if ((result == CANCEL_OPTION) || (result == CLOSED_OPTION)) {
                        // remove remaining entries from the list; user aborted
                        for (int removeLoop = loop; removeLoop < selectedValues.length; removeLoop++) {
                            selectedMacros.remove(selectedValues[removeLoop]);
                        }
                        break;
                    }
                }
            }
        }

        // From here on, macroMap holds only the macros to be written, with renamed entries under
        // their new keys.
        macroMap = selectedMacros;
    }

    /**
     * Imports macros into the repository using the macro map provided to this object.
     */
    @Override
    protected void importMacros() {
        // remember which hotkeys are used, since duplicates can't exist
        boolean[] usedHotkeys = new boolean[10];
        // Ten hotkey slots. A code above 9 taken from an existing or imported macro would index
        // past the end of this array.
        for (int loop = 0; loop < 10; loop++) {
            usedHotkeys[loop] = false;
        }

        // compare imported macros with existing macros and prompt whether duplicate entries should be overwritten
        List existingMacros = host.getKeyboardMacros();
        Hashtable macroTable = new Hashtable();
        for (int loop = 0; loop < existingMacros.size(); loop++) {
            macroTable.put(((Binding) existingMacros.get(loop)).getName(), existingMacros.get(loop));
        }
        // This removes the replaced macros from macroTable, so the hotkeys they used become free
        // for the imported macros.
        resolveDuplicates(macroTable);

        // NOTE: the remaining entries in the Hashtable are the existing macros that are not replaced

        // set usedHotkeys appropriately
        existingMacros = new Vector(macroTable.values());
        for (int loop = 0; loop < existingMacros.size(); loop++) {
            // A code of -1 means the macro has no hotkey.
            if (((Binding) existingMacros.get(loop)).getCode() > -1) {
                usedHotkeys[((Binding) existingMacros.get(loop)).getCode()] = true;
            }
        }

        // save to store
        Binding[] selectedValues = macroMap.values().toArray(new Binding[0]);
        try {
            for (int loop = 0; loop < selectedValues.length; loop++) {
                // An imported macro whose hotkey is taken by a kept or an earlier imported macro
                // loses its hotkey but is still saved.
                if ((selectedValues[loop].getCode() > -1) && usedHotkeys[selectedValues[loop].getCode()]) {
                    // this macro cannot be saved with the current hotkey value; use -1 instead
                    selectedValues[loop].setCode(-1);
                } else if (selectedValues[loop].getCode() > -1) {
                    usedHotkeys[selectedValues[loop].getCode()] = true;
                }

                // If one write fails, the macros written before it stay in the store and the rest
                // are not attempted.
                selectionModel.addOrReplace(selectedValues[loop], false);
            }
            selectionModel.reset();
        } catch (MacroException me) {
            // an error occurred while storing the imported macros
            OptionDialogs.showDialogMessage(this, Messages.get("Unable to add imported Keyboard Macros."));

            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING,
                    "Macro Exception trying to back up existing Keyboard Macros.", me);
            return;
        } finally {
            // Clearing the cached hotkey map, whether the save worked or not, makes other code
            // look it up again from the store.
            ConsoleContext.getInstance().put("HOTKEYMAP", null);
        }
    }

    /**
     * Convenience method that prompts the user to choose a file where the macros can be
     * found for import.
     *
     * @param ownerDialog dialog that owns the shown dialog
     * @param manager     repository that will be used to parse the selected file
     *
     * @return map containing the parsed contents of the file; <code>null</code> if no file was selected
     */
    public static SortedMap chooseAndParseMacros(Frame ownerDialog, MacroRepository manager) {
        // show a file chooser for the user to select the file containing the keyboard macros
        JFileChooser fileChooser = new JFileChooser();
        // With the all-files filter turned off, only this extension filter is offered to the user.
        fileChooser.setFileFilter(new ExtensionFileFilter(ExtensionFileFilter.XML_TYPE));

        fileChooser.setDialogTitle(Messages.get("Import Keyboard Macros from"));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
        fileChooser.setAcceptAllFileFilterUsed(false);

        int result = fileChooser.showOpenDialog(ownerDialog);
        File macroFile = null;

        if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
            // check to see if the .xml extension was added
            macroFile = (fileChooser.getSelectedFile().toString().toLowerCase().endsWith(".xml")) ? fileChooser
                    .getSelectedFile() : new File(fileChooser.getSelectedFile().toString() + ".xml");
        }

        SortedMap macroMap = null;

        if (macroFile != null) {
            try {
                macroMap = manager.loadMacros(macroFile);
            } catch (IOException ioe) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO,
                        "Exception on parsing macro file", ioe);
                OptionDialogs.showWindowMessage(ownerDialog,
                        Messages.get("Unable to parse the KeyboardMacro Input file : " + macroFile),
                        Messages.get("Import Keyboard Macros"));
            } catch (SAXException saxe) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO,
                        "Exception on parsing macro file", saxe);
                OptionDialogs.showWindowMessage(ownerDialog,
                        Messages.get("Invalid KeyboardMacro Input file : " + macroFile),
                        Messages.get("Import Keyboard Macros"));
            }

            // display warning message when valid macros not found in input file.
            if ((macroMap != null) && macroMap.isEmpty()) {
                OptionDialogs.showWindowMessage(ownerDialog,
                        Messages.get("No keyboard macros found in the selected file : " + macroFile),
                        Messages.get("Import Keyboard Macros"));
                return null;
            }
        }

        // This is null when the chooser was cancelled or the file could not be read or parsed.
        return macroMap;
    }
}
