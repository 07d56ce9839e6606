package nn.pp.obmevex.impl.keymap;

import java.util.Locale;

/**
 * Key map for the French-English locale.
 */
public class FrenchEnglishKeyMap extends EnglishUsLayout
{
    @Override
    public Locale getLocale()
    {
        // Locale built with "en" passed as the country argument.
        return new Locale("fr", "en");
    }

    /*
     * This layout uses the AltGr key.
     */
    @Override
    public boolean supportsAltGr(){
        return true;
    }

    /**
     * charMap is replaced and super is not called, so these mappings replace the ones of
     * EnglishUsLayout.
     */
    @Override
    protected void initMappings()
    {
        // use the char map with the accentuated characters
        charMap = new AccentKeyMap();
    }

}
