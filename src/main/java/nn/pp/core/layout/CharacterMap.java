package nn.pp.core.layout;

/**
 * Marks a character table: characters mapped to the key sequences that type them.
 */
public interface CharacterMap {
}
