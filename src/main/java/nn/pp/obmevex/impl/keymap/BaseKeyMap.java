package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;

/**
 * Common base of the Swiss key maps.
 */
public abstract class BaseKeyMap extends AbstractKeyMap
{
    /**
     * Swiss layouts that inherit from this class get these two mappings after the AbstractKeyMap
     * ones.
     */
    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_Z, 1, 20);
        addMapping(KeyEvent.VK_Y, 1, 43);
    }
}
