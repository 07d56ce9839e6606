package nn.pp.obmevex.impl.keymap;

/**
 * Base of the character tables that build on the shifted symbols of SymbolCharTable.
 */
public abstract class BaseCharMap extends SymbolCharTable {
}
