/*
 * Contract for converting key codes into state indices, virtual keys, characters and labels;
 * initialize() prepares the backing table before any lookup.
 */
package app.config.store;

import java.util.Locale;

import com.cyrilor.locale.KeyCodeTable;

public interface KeyCodes {

    public void initialize();

    public int translate(short[] states, short code);

    public int getVirtualKey(short code, Locale locale);

    public char getChar(short[] states, short code);

    public char getCharForLocale(short code, Locale locale);

    public String getLabel(int code);

    public KeyCodeTable getTable();

}
