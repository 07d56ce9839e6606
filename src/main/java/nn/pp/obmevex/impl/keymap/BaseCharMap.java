package nn.pp.obmevex.impl.keymap;

/**
 * Base of the character tables that build on the shifted symbols of SymbolKeyMap.
 */
public abstract class BaseCharMap extends SymbolKeyMap {
}
