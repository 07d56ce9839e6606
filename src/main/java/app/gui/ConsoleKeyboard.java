package app.gui;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import com.cyrilor.locale.KeyCodeTable;
import com.cyrilor.locale.LocaleKeyMap;

import app.config.ConfigRegistry;
import app.config.store.KeyCodes;
import app.config.store.MacroException;
import app.config.store.MacroRepository;
import app.gui.dialog.KeyboardMacroListDialog;
import nn.pp.common.ConsoleContext;
import nn.pp.ext.macro.IMacro;
import nn.pp.gui.dialogs.NotificationDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.keymap.KeyMapBase;
import nn.pp.obmevex.impl.keymap.KeyMapper;
import platform.core.Messages;

/**
 * The keyboard jobs of a console window: the macro store and key table it keeps, the player that
 * sends a macro's keys to the device, the Ctrl+Alt+digit hotkeys, the macro list and the store's
 * info, and the choices of the local key map, the target's layout and the CIM's language.
 */
class ConsoleKeyboard extends CoreEventListener {
    /**
     * Ctrl, Alt and Delete pressed, then released.
     */
    static final String CTRL_ALT_DEL = "p 54&&p 55&&p 78&&r 78&&r 55&&r 54";

    private final KvmClientFrame frame;
    private final ObmeVex obmeVex;
    /**
     * Either can stay null when the registry throws. If the store fails, the key codes are not
     * asked for.
     */
    private MacroRepository store;
    private KeyCodes keyCodes;
    /**
     * Plays the macros one after the other away from the event thread, as their delays wait.
     */
    private final ExecutorService player = Executors.newSingleThreadExecutor(job -> {
        Thread thread = new Thread(job, "macro player");
        // A daemon thread, so a queued macro does not keep the program running at exit.
        thread.setDaemon(true);
        return thread;
    });

    ConsoleKeyboard(KvmClientFrame frame, ObmeVex obmeVex) {
        this.frame = frame;
        this.obmeVex = obmeVex;
        try {
            store = ConfigRegistry.getInstance().getMacroRepository();
            keyCodes = ConfigRegistry.getInstance().getKeyCodes();
        } catch (MacroException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "No keyboard macros", e);
        }
    }

    MacroRepository getStore() {
        return store;
    }

    KeyCodes getKeyCodes() {
        return keyCodes;
    }

    /**
     * The store's macros; none when there is no store or it cannot be read.
     */
    List<IMacro> getMacros() {
        try {
            return store != null ? store.getAll() : new ArrayList<IMacro>();
        } catch (MacroException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not read the keyboard macros", e);
            return new ArrayList<IMacro>();
        }
    }

    /**
     * Sends the steps of the macro in turn: "p N" presses key N, "r N" releases it and "s N" waits
     * as long as delay N of the key table.
     */
    void play(final String macro) {
        // One thread plays every macro in turn, so a long wait in one holds back the next.
        player.execute(new Runnable() {
            public void run() {
                // Example: "p 54&&s 2&&r 54" presses key 54, waits delay 2 of the key table and
                // releases key 54.
                for (String token : macro.split("&&")) {
                    String[] step = token.trim().split(" ");
                    // Any step other than a letter, one space and digits is skipped. For example,
                    // "p  54" with two spaces splits into three parts. An unknown letter is
                    // skipped below.
                    if (step.length != 2 || !step[1].matches("\\d+")) {
                        continue;
                    }
                    int number = Integer.parseInt(step[1]);
                    if (step[0].equals("s")) {
                        try {
                            Thread.sleep(KeyCodeTable.getDelay(number));
                        } catch (InterruptedException e) {
                            // shutdownNow in close interrupts the wait, and the rest of the macro
                            // is dropped.
                            return;
                        }
                    } else if (step[0].equals("p") || step[0].equals("r")) {
                        obmeVex.setKeyState(number, step[0].equals("p"));
                    }
                }
            }
        });
    }

    /**
     * The macro of the hotkey pressed last, which plays once Ctrl and Alt are released.
     */
    private volatile String hotkeyMacro;

    /**
     * Takes the macro of the hotkey; the hotkeys of the console ("HOTKEYMAP", hotkey to macro)
     * are read from the store again after a change of the macros has cleared them.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void hotkeyDetected(int key) {
        // The map is built once and then kept in the context until something removes it.
        Map<Integer, String> hotkeys = (Map<Integer, String>) ConsoleContext.getInstance().get("HOTKEYMAP");
        if (hotkeys == null) {
            hotkeys = new HashMap<Integer, String>();
            for (IMacro macro : getMacros()) {
                // Macros without a hotkey are left out. Of two macros with the same code, the
                // later one wins.
                if (macro.getCode() > -1) {
                    hotkeys.put(macro.getCode(), macro.getValue());
                }
            }
            ConsoleContext.getInstance().put("HOTKEYMAP", hotkeys);
        }
        // An unmapped key clears what was pending, so the release then plays nothing. A new hotkey
        // replaces a pending one.
        hotkeyMacro = hotkeys.get(key);
    }

    /**
     * Ctrl and Alt are up, on the device too: the hotkey's macro plays.
     */
    @Override
    public void ctrlAltReleaseDetected(boolean enabled) {
        // Read and cleared first, so one release plays the macro once.
        String macro = hotkeyMacro;
        hotkeyMacro = null;
        if (macro != null) {
            play(macro);
        }
    }

    /**
     * The macro list; the Keyboard menu then shows the macros as they are.
     */
    void showMacros() {
        new KeyboardMacroListDialog(frame, frame.isFullScreen() ? frame.getFullScreenFrame() : frame).setVisible(true);
        // Runs after setVisible returns, so the menu reflects what the dialog changed.
        frame.rebuildKeyboardMenu();
    }

    /**
     * How many macros there are and the file that keeps them.
     */
    void showInfo() {
        NotificationDialogs.showInfoMessage(frame, MessageFormat.format(Messages.get("Keyboard macros: {0}\nKept in: {1}"),
                getMacros().size(), store.getSourceName()), Messages.get("Keyboard Macros"));
    }

    /**
     * The local keyboard's map, chosen among the maps there are.
     */
    void chooseKeyboardMapping() {
        KeyMapBase[] keyMaps = KeyMapEvents.createKeyMaps();
        int chosen = choose(Messages.get("Keyboard Mapping"), names(keyMaps, null));
        if (chosen >= 0) {
            obmeVex.setKeyboardMapping(keyMaps[chosen]);
        }
    }

    /**
     * The target's layout, which typed characters are sent in, chosen among the layouts there
     * are; None sends the keys as the local map has them.
     */
    void chooseKeyboardLayout() {
        KeyMapper[] layouts = KeyMapEvents.createLayouts();
        int chosen = choose(Messages.get("Keyboard Layout"), names(layouts, Messages.get("None")));
        if (chosen >= 0) {
            // None takes index 0, so choice 3 is layouts[2].
            obmeVex.setKeyboardLayout(chosen > 0 ? layouts[chosen - 1] : null);
        }
    }

    /**
     * The language of the port's CIM, among those with a language number.
     */
    void chooseCimLanguage() {
        List<Locale> languages = new ArrayList<Locale>();
        // Codes 0 to 15 are tried; those mapping to Locale.ROOT have no language and are not
        // offered. The chosen list index is turned back into a code by localeToCode.
        for (int code = 0; code < 16; code++) {
            if (!LocaleKeyMap.codeToLocale(code).equals(Locale.ROOT)) {
                languages.add(LocaleKeyMap.codeToLocale(code));
            }
        }
        String[] names = new String[languages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = languages.get(i).getDisplayName();
        }
        int chosen = choose(Messages.get("CIM Language"), names);
        if (chosen >= 0) {
            try {
                obmeVex.setCimLanguage(LocaleKeyMap.localeToCode(languages.get(chosen)));
            } catch (IOException e) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not set the CIM language", e);
            }
        }
    }

    /**
     * The names of the maps' locales, after the first name when there is one.
     */
    private static String[] names(KeyMapBase[] keyMaps, String first) {
        List<String> names = new ArrayList<String>();
        if (first != null) {
            names.add(first);
        }
        for (KeyMapBase keyMap : keyMaps) {
            names.add(keyMap.getLocale().getDisplayName());
        }
        return names.toArray(new String[0]);
    }

    /**
     * The index of the name the user picks, or -1.
     */
    private int choose(String title, String[] names) {
        Object chosen = JOptionPane.showInputDialog(frame.isFullScreen() ? frame.getFullScreenFrame() : frame,
                title + ":", title, JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
        // A cancel gives null and so -1; two equal names resolve to the first.
        return Arrays.asList(names).indexOf(chosen);
    }

    void close() {
        // Interrupts the macro being played and drops the queued ones.
        player.shutdownNow();
    }
}
