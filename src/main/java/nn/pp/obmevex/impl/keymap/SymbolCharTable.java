/*
 * Adds symbol entries on top of AsciiCharTable's mappings. loadMappings loads the parent's entries
 * first, then gives each symbol a single key-code pair, n followed by n + 65536, which may be led
 * by 131072 or 524288. For example, '(' is 131072, 56, 65592, and '<' and '>' share the 153 pair,
 * with '>' adding 131072.
 */
package nn.pp.obmevex.impl.keymap;

import nn.pp.core.layout.CharacterMap;

/**
 * Maps symbols to the modifier and key code sequences that type them.
 */
public class SymbolCharTable extends AsciiCharTable
        implements KeyModifierConstants, CharacterMap {

    @Override
    public void loadMappings() {
        // Parent entries go in first, so a symbol also defined in AsciiCharTable is put again here
        // with the sequence below.
        super.loadMappings();
        putMapping('"', new int[]{131072, 50, 65586});
        putMapping('&', new int[]{131072, 54, 65590});
        putMapping('/', new int[]{131072, 55, 65591});
        putMapping('(', new int[]{131072, 56, 65592});
        putMapping(')', new int[]{131072, 57, 65593});
        putMapping('=', new int[]{131072, 48, 65584});
        putMapping('?', new int[]{131072, 222, 65758});
        putMapping('@', new int[]{524288, 50, 65586});
        putMapping('£', new int[]{524288, 51, 65587});
        putMapping('{', new int[]{524288, 55, 65591});
        putMapping('[', new int[]{524288, 56, 65592});
        putMapping(']', new int[]{524288, 57, 65593});
        putMapping('}', new int[]{524288, 48, 65584});
        putMapping('€', new int[]{524288, 69, 65605});
        putMapping('<', new int[]{153, 65689});
        putMapping('>', new int[]{131072, 153, 65689});
        putMapping(';', new int[]{131072, 44, 65580});
        putMapping(':', new int[]{131072, 46, 65582});
        putMapping('+', new int[]{521, 66057});

    }
}
