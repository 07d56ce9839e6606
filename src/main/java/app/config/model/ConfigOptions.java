/*
 * Declares a configuration store as getters and setters over booleans, ints and strings, plus the
 * lifecycle calls load, save, reset, clear and refresh. Implementations supply everything except
 * initialize and the no-argument apply, which only forward to load, so either entry point leaves
 * the same loaded state. A few values, such as isCached and getSplitOrientation, have a getter but
 * no setter here. A caller that needs several values changed at once can use apply with a
 * ConfigSnapshot instead of the single setters.
 */
package app.config.model;

public interface ConfigOptions {

    void reset();

    void load();

    /**
     * The same as load, under the name the applet uses.
     */
    default void initialize() {
        // The body only forwards, so overriding load also changes what initialize and apply do,
        // unless an implementation overrides them as well.
        load();
    }

    /**
     * The same as load, under the name the JNLP start uses.
     */
    default void apply() {
        load();
    }

    void save();

    void clear();

    void refresh();

    boolean isEnabled();

    int getPort();

    int getTimeout();

    boolean isVerbose();

    boolean isLongFormat();

    boolean isReadOnly();

    boolean isVisible();

    boolean isActive();

    String getName();

    boolean isSecure();

    boolean isShared();

    boolean isLocked();

    boolean isDebug();

    int getScanInterval();

    int getHeight();

    int getDepth();

    int getInterval();

    String getHost();

    String getUser();

    int getIndex();

    int getCount();

    String getThumbnailSize();

    String getPath();

    boolean isCompressed();

    boolean isEncrypted();

    boolean isFullScreen();

    boolean isAutoConnect();

    boolean isConfirmExit();

    boolean isSoundEnabled();

    boolean isCached();

    String getLanguage();

    /**
     * The scan window's split orientation, "vertical" or "horizontal".
     */
    String getSplitOrientation();

    int getMode();

    void setEnabled(boolean value);

    void setPort(int value);

    void setTimeout(int value);

    void setVerbose(boolean value);

    void setLongFormat(boolean value);

    void setReadOnly(boolean value);

    void setName(String value);

    void setVisible(boolean value);

    void setActive(boolean value);

    void setSecure(boolean value);

    void setShared(boolean value);

    void setScanInterval(int value);

    /**
     * This overload takes a whole ConfigSnapshot and is chosen by its argument. It is unrelated to
     * the default no-argument apply, which only calls load.
     */
    void apply(ConfigSnapshot snapshot);

    void setHeight(int value);

    void setDepth(int value);

    void setLocked(boolean value);

    void setInterval(int value);

    void setDebug(boolean value);

    void setHost(String value);

    void setCompressed(boolean value);

    void setEncrypted(boolean value);

    void setFullScreen(boolean value);

    void setUser(String value);

    void setIndex(int value);

    void setAutoConnect(boolean value);

    void setConfirmExit(boolean value);

    void setThumbnailSize(String value);

    void setSoundEnabled(boolean value);

    void setCount(int value);

    void setMode(int value);

    void setPath(String value);

    void setLanguage(String value);
}
