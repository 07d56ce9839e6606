/*
 * Keeps the console options as string properties over a fixed table of defaults, and stores them
 * in a properties file in the user's home directory. Every getter reads through get, getInt or
 * getBoolean, and every setter writes through set. A key that has not been set or loaded falls
 * back to the defaults table, or to null, 0 or false when it has no default. Setters change memory
 * only; nothing reaches the file until save is called.
 */
package app.config.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;

import nn.pp.logging.RemoteConsoleLogger;
import platform.core.Config;

/**
 * The options, kept across runs as a properties file in the user's home. Only values set since the
 * last reset are stored; the others read as their defaults.
 */
public class ConfigOptionsImpl implements ConfigOptions {

    /**
     * The file name is resolved against the user.home property each time file() is called.
     */
    private static final String FILE_NAME = ".remoteconsole.properties";

    /**
     * values falls back to this table for any key it does not hold. Properties.store never writes
     * it, so the file gets only the keys set since the last reset or load.
     */
    private static final Properties DEFAULTS = new Properties();

    static {
        // The port default is turned into a string once, when the class loads.
        DEFAULTS.setProperty("port", String.valueOf(Config.defaultPort));
        // The scan window reads timeout and width as seconds, title as its thumbnail size.
        DEFAULTS.setProperty("timeout", "5");
        DEFAULTS.setProperty("width", "10");
        DEFAULTS.setProperty("title", "160x120");
        DEFAULTS.setProperty("encoding", "vertical");
        DEFAULTS.setProperty("language", "en");
    }

    private final Properties values = new Properties(DEFAULTS);

    private static File file() {
        return new File(System.getProperty("user.home"), FILE_NAME);
    }

    public void reset() {
        // Drops only the entries that were set; the defaults table stays. For example,
        // setTimeout(30) followed by reset makes getTimeout return 5 again.
        values.clear();
    }

    /**
     * Reads the saved values over the defaults. Before the first save there is no file and the
     * defaults stand.
     */
    public void load() {
        // Clearing first means keys no longer in the file do not linger. If a read fails partway,
        // the entries parsed before the error may remain.
        values.clear();
        try (InputStream in = new FileInputStream(file())) {
            values.load(in);
        } catch (FileNotFoundException e) {
            // nothing saved yet
        } catch (IOException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not read the options", e);
        }
    }

    public void save() {
        // Overwrites the whole file with the current entries. The null comment leaves only the
        // timestamp line that Properties.store always writes at the top.
        try (OutputStream out = new FileOutputStream(file())) {
            values.store(out, null);
        } catch (IOException e) {
            // A failed save is only logged; the caller gets no signal, and the entries stay in
            // memory.
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not save the options", e);
        }
    }

    /**
     * Delegates to reset, so both names have the same effect.
     */
    public void clear() {
        reset();
    }

    /**
     * Delegates to load, so both names have the same effect.
     */
    public void refresh() {
        load();
    }

    /**
     * Copies four snapshot fields into memory only; gotoDepth goes under the depth key. Nothing is
     * written until save.
     */
    public void apply(ConfigSnapshot snapshot) {
        setVerbose(snapshot.verbose);
        setLongFormat(snapshot.longFormat);
        setDepth(snapshot.gotoDepth);
        setCount(snapshot.count);
    }

    private String get(String key) {
        return values.getProperty(key);
    }

    private int getInt(String key) {
        String value = get(key);
        // A missing key with no default gives 0 (height, depth, index). A value that is not a
        // decimal int makes Integer.parseInt throw NumberFormatException to the caller.
        return value == null ? 0 : Integer.parseInt(value);
    }

    private boolean getBoolean(String key) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or text such as
        // "yes" reads false.
        return Boolean.parseBoolean(get(key));
    }

    private void set(String key, Object value) {
        // Null removes the entry, so the default shows through again. Only the String setters can
        // pass null, because the primitive setters box their argument.
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, String.valueOf(value));
        }
    }

    public boolean isEnabled() { return getBoolean("enabled"); }
    public void setEnabled(boolean value) { set("enabled", value); }

    /**
     * With nothing set, this parses Config.defaultPort back from the string stored in the
     * defaults.
     */
    public int getPort() { return getInt("port"); }
    public void setPort(int value) { set("port", value); }

    public int getTimeout() { return getInt("timeout"); }
    public void setTimeout(int value) { set("timeout", value); }

    public boolean isVerbose() { return getBoolean("verbose"); }
    public void setVerbose(boolean value) { set("verbose", value); }

    public boolean isLongFormat() { return getBoolean("longFormat"); }
    public void setLongFormat(boolean value) { set("longFormat", value); }

    public boolean isReadOnly() { return getBoolean("readOnly"); }
    public void setReadOnly(boolean value) { set("readOnly", value); }

    public boolean isVisible() { return getBoolean("visible"); }
    public void setVisible(boolean value) { set("visible", value); }

    public boolean isActive() { return getBoolean("active"); }
    public void setActive(boolean value) { set("active", value); }

    /**
     * String keys with no default (name, host, user, path) read null until they are set or loaded.
     */
    public String getName() { return get("name"); }
    public void setName(String value) { set("name", value); }

    public boolean isSecure() { return getBoolean("secure"); }
    public void setSecure(boolean value) { set("secure", value); }

    public boolean isShared() { return getBoolean("shared"); }
    public void setShared(boolean value) { set("shared", value); }

    public boolean isLocked() { return getBoolean("locked"); }
    public void setLocked(boolean value) { set("locked", value); }

    public boolean isDebug() { return getBoolean("debug"); }
    public void setDebug(boolean value) { set("debug", value); }

    /**
     * Stored under the key width, whose default is 10.
     */
    public int getScanInterval() { return getInt("width"); }
    public void setScanInterval(int value) { set("width", value); }

    public int getHeight() { return getInt("height"); }
    public void setHeight(int value) { set("height", value); }

    public int getDepth() { return getInt("depth"); }
    public void setDepth(int value) { set("depth", value); }

    public int getInterval() { return getInt("interval"); }
    public void setInterval(int value) { set("interval", value); }

    public String getHost() { return get("host"); }
    public void setHost(String value) { set("host", value); }

    public String getUser() { return get("user"); }
    public void setUser(String value) { set("user", value); }

    public int getIndex() { return getInt("index"); }
    public void setIndex(int value) { set("index", value); }

    public int getCount() { return getInt("count"); }
    public void setCount(int value) { set("count", value); }

    /**
     * Stored under the key title, whose default is 160x120.
     */
    public String getThumbnailSize() { return get("title"); }
    public void setThumbnailSize(String value) { set("title", value); }

    public String getPath() { return get("path"); }
    public void setPath(String value) { set("path", value); }

    public boolean isCompressed() { return getBoolean("compressed"); }
    public void setCompressed(boolean value) { set("compressed", value); }

    public boolean isEncrypted() { return getBoolean("encrypted"); }
    public void setEncrypted(boolean value) { set("encrypted", value); }

    public boolean isFullScreen() { return getBoolean("fullScreen"); }
    public void setFullScreen(boolean value) { set("fullScreen", value); }

    public boolean isAutoConnect() { return getBoolean("autoConnect"); }
    public void setAutoConnect(boolean value) { set("autoConnect", value); }

    public boolean isConfirmExit() { return getBoolean("confirmExit"); }
    public void setConfirmExit(boolean value) { set("confirmExit", value); }

    public boolean isSoundEnabled() { return getBoolean("soundEnabled"); }
    public void setSoundEnabled(boolean value) { set("soundEnabled", value); }

    /**
     * No setter in this class writes cached, so this is true only when a loaded file holds
     * cached=true.
     */
    public boolean isCached() { return getBoolean("cached"); }

    public String getLanguage() { return get("language"); }
    public void setLanguage(String value) { set("language", value); }

    /**
     * Read from the key encoding, default vertical; with no setter here, it changes only through a
     * loaded file.
     */
    public String getSplitOrientation() { return get("encoding"); }

    public int getMode() { return getInt("mode"); }
    public void setMode(int value) { set("mode", value); }
}
