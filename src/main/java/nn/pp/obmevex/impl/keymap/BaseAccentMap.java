package nn.pp.obmevex.impl.keymap;

/**
 * Base of the character tables that build on the dead-key accents of SwedishCharTable.
 */
public abstract class BaseAccentMap extends SwedishCharTable {
}
