/*
 * Builds on DanishKeyMap for no-NO. After the Danish registration, VK_BACK_SLASH takes index 12,
 * '|' takes 0, 'ø'/'Ø' and 'æ'/'Æ' take 38 and 39, and on Linux the value 166 is also tied to 0.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

import platform.core.OsUtil;

public class NorwegianKeyMap extends DanishKeyMap {
    @Override
    public Locale getLocale() { return new Locale("no","NO"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_BACK_SLASH,1,12);

        addCharMapping('|', 0);
        addCharMapping('ø', 38);
        addCharMapping('Ø', 38);
        addCharMapping('æ', 39);
        addCharMapping('Æ', 39);

        if( OsUtil.isLinux() )
            addCharMapping(166,0);
    }
}
