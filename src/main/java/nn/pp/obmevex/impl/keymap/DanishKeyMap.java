/*
 * Reports the da-DK locale and registers extra key codes and characters on top of AbstractKeyMap's
 * base keys, each tied to the number given as the last argument.
 */
package nn.pp.obmevex.impl.keymap;

import java.util.Locale;

public class DanishKeyMap extends AbstractKeyMap
{
    @Override
    public Locale getLocale()
    {
        return new Locale("da", "DK");
    }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        // Characters added below share these numbers, such as 'å' with 0x223 at 25; 0x5c and 0x99
        // both go to 42.
        addMapping(0x209, 0x1, 11);
        addMapping(0x81, 0x1, 12);
        addMapping(0x5c, 0x1, 42);
        addMapping(0x87, 0x1, 26);
        addMapping(0xde, 0x1, 40);
        addMapping(0x99, 0x1, 42);
        addMapping(0x2d, 0x1, 52);
        addMapping(0x220, 0x1, 0);
        addMapping(0x223, 0x1, 25);
        addMapping(0x224, 0x1, 38);
        addMapping(0x225, 0x1, 39);

        addCharMapping('§', 0);
        addCharMapping('½', 0);
        addCharMapping('|', 13);
        addCharMapping('å', 25);
        addCharMapping('Å', 25);
        addCharMapping('ø', 39);
        addCharMapping('Ø', 39);
        addCharMapping('æ', 38);
        addCharMapping('Æ', 38);
    }
}
