/*
 * Lazily creates one shared registry and, on first request, one ConfigOptionsImpl that every later
 * caller receives. Macro repositories and key codes are not cached here; each call delegates to
 * KeymapFactory's instance and passes on any MacroException.
 */
package app.config;

import app.config.model.ConfigOptions;
import app.config.model.ConfigOptionsImpl;
import app.config.store.KeyCodes;
import app.config.store.KeymapFactory;
import app.config.store.MacroException;
import app.config.store.MacroRepository;

public class ConfigRegistry {

    private static ConfigRegistry INSTANCE = null;

    private ConfigOptions options = null;

    private ConfigRegistry() {

    }

    public static ConfigRegistry getInstance() {

        // Locking on the class object means that threads racing on the first call still create
        // only one registry.
        synchronized (ConfigRegistry.class) {
            if (INSTANCE == null) {
                INSTANCE = new ConfigRegistry();
            }
        }
        return INSTANCE;
    }

    /**
     * The method is synchronized, so two threads cannot each see null and build separate options
     * objects.
     */
    public synchronized ConfigOptions getOptions() {

        if (options == null) {
            options = new ConfigOptionsImpl();
        }
        return options;
    }

    public MacroRepository getMacroRepository() throws MacroException {
        return KeymapFactory.getInstance().createRepository();
    }

    public KeyCodes getKeyCodes() throws MacroException {
        return KeymapFactory.getInstance().createKeyCodes();
    }
}
