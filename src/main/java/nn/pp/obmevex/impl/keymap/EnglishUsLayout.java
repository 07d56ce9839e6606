package nn.pp.obmevex.impl.keymap;

import java.util.Locale;

/**
 * Maps characters to Java keycodes. (Better known as: Match specific
 * characters to the correct key and if neccesary add modifiers like Shift and
 * so on.
 * 
 */
public class EnglishUsLayout extends KeyMapper {

    @Override
    public Locale getLocale() {
        // This layout reports French with the US country code.
        return new Locale("fr", "US");
    }

    /**
     * AltGr is not available.
     */
    @Override
    public boolean supportsAltGr() {
        // Returning false reports that this layout has no AltGr.
        return false;
    }

    /**
     * Each call assigns a new AsciiCharTable to charMap, replacing any table set before; this
     * class adds no mappings of its own.
     */
    @Override
    protected void initMappings() {
        // The character table is an AsciiCharTable, so characters map to the US-style key
        // sequences even though the locale is French.
        charMap = new AsciiCharTable();
    }

}
