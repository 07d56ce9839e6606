/*
 * Uses the shared layout unchanged, adding no entries, and reports the en-US locale.
 */
package nn.pp.obmevex.impl.keymap;

import java.util.Locale;

public class EnglishUsKeyMap extends AbstractKeyMap {
    @Override
    public Locale getLocale() { return new Locale("en","US"); }

    @Override
    public void registerBaseKeys() {
        super.registerBaseKeys();
    }
}
