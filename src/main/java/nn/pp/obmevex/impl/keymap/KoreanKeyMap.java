/*
 * Uses the shared layout for ko-KR and also registers VK_KANA_LOCK and VK_INPUT_METHOD_ON_OFF at
 * location 1, with the indices 115 and 116 the base gives them at location 0.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

public class KoreanKeyMap extends AbstractKeyMap {
    @Override
    public Locale getLocale() { return new Locale("ko","KR"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();
        addMapping(KeyEvent.VK_KANA_LOCK,1,115);
        addMapping(KeyEvent.VK_INPUT_METHOD_ON_OFF,1,116);
    }
}
