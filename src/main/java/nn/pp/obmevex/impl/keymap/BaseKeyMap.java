package nn.pp.obmevex.impl.keymap;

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

        addMapping(90, 1, 20);
        addMapping(89, 1, 43);
    }
}
