/*
 * Reports the de-CH locale, adds key codes on top of BaseKeyMap's keys, and groups characters
 * under the same numbers, giving the accented letters upper-case entries as well.
 */
package nn.pp.obmevex.impl.keymap;

import java.util.Locale;
import platform.core.OsUtil;

/**
 * Key map for the Swiss German keyboard layout.
 */
public class GermanSwissKeyMap extends BaseKeyMap
{
    @Override
    public Locale getLocale()
    {
        return new Locale("de", "CH");
    }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        // These codes are in decimal: 135 is 0x87, 222 is 0xde, 515 is 0x203 and 549 is 0x225,
        // matching the hex codes used in the other maps.
        addMapping(135, 1, 26);
        addMapping(222, 1, 11);
        addMapping(130, 1, 12);
        addMapping(515, 1, 40);
        addMapping(153, 1, 42);
        addMapping(45, 1, 52);
        addMapping(544, 1, 0);
        addMapping(549, 1, 39);

        addCharMapping('§', 0);
        addCharMapping('°', 0);
        addCharMapping('è', 25);
        addCharMapping('ü', 25);
        addCharMapping('È', 25);
        addCharMapping('Ü', 25);
        addCharMapping('[', 25);
        addCharMapping('é', 38);
        addCharMapping('ö', 38);
        addCharMapping('É', 38);
        addCharMapping('Ö', 38);
        addCharMapping('à', 39);
        addCharMapping('ä', 39);
        addCharMapping('À', 39);
        addCharMapping('Ä', 39);
        addCharMapping('{', 39);
        addCharMapping('$', 40);
        // the following mappings are only registered on Linux
        if( OsUtil.isLinux() ) {
            addCharMapping('¨', 26);
        }
        if( OsUtil.isLinux() ) {
            addCharMapping('!', 26);
        }
        if( OsUtil.isLinux() ) {
            addCharMapping(']', 26);
        }
    }
}
