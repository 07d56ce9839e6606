/*
 * Reports the fr-CH locale, adds code 135 at number 26 on top of BaseKeyMap's keys, and attaches
 * groups of characters to ten numbers from 0 to 52 with addCharMapping.
 */
package nn.pp.obmevex.impl.keymap;

import java.util.Locale;

/**
 * Key map for the Swiss French keyboard layout.
 */
public class FrenchSwissKeyMap extends BaseKeyMap
{
    @Override
    public Locale getLocale()
    {
        return new Locale("fr", "CH");
    }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        // 135 is 0x87, the code the Danish map also sends to 26; here the characters at 26 are
        // '¨', '!' and ']'.
        addMapping(135, 1, 26);
        addCharMapping('§', 0);
        addCharMapping('°', 0);

        addCharMapping('\'', 11);
        addCharMapping('?', 11);
        addCharMapping('´', 11);

        addCharMapping('^', 12);
        addCharMapping('`', 12);
        addCharMapping('~', 12);

        addCharMapping('è', 25);
        addCharMapping('ü', 25);
        addCharMapping('[', 25);

        addCharMapping('¨', 26);
        addCharMapping('!', 26);
        addCharMapping(']', 26);

        addCharMapping('é', 38);
        addCharMapping('ö', 38);

        addCharMapping('à', 39);
        addCharMapping('ä', 39);
        addCharMapping('{', 39);

        addCharMapping('$', 40);
        addCharMapping('£', 40);
        addCharMapping('}', 40);

        addCharMapping('<', 42);
        addCharMapping('>', 42);
        addCharMapping('\\', 42);

        addCharMapping('-', 52);
        addCharMapping('_', 52);
    }
}
