/*
 * Adds sl-SI entries on top of BaseKeyMap. After the parent's registration, the dead cedilla goes
 * to 0 and punctuation codes and 549 go to indices around the letter rows. Each of 25, 26, 38, 39
 * and 40 gets a lowercase and uppercase letter, some with an extra symbol. HungarianKeyMap extends
 * this map and reuses these indices.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

public class SlovenianKeyMap extends BaseKeyMap {
    @Override
    public Locale getLocale() { return new Locale("sl","SI"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_DEAD_CEDILLA,1,0);
        addMapping(KeyEvent.VK_QUOTE,1,11);
        addMapping(KeyEvent.VK_PLUS,1,12);
        addMapping(KeyEvent.VK_LESS,1,42);
        addMapping(KeyEvent.VK_MINUS,1,52);
        addMapping(549,1,39);

        addCharMapping('š', 25);
        addCharMapping('Š', 25);
        addCharMapping('÷', 25);

        addCharMapping('đ', 26);
        addCharMapping('Đ', 26);
        addCharMapping('×', 26);

        addCharMapping('č', 38);
        addCharMapping('Č', 38);

        addCharMapping('ć', 39);
        addCharMapping('Ć', 39);
        addCharMapping('ß', 39);

        addCharMapping('ž',40);
        addCharMapping('Ž',40);
        addCharMapping('¤',40);
    }
}
