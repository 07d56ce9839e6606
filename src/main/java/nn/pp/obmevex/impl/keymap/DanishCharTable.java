/*
 * Adds Danish characters to the accent table's mappings; loadMappings loads the parent's entries
 * first, then gives each character an int sequence. In a sequence, key code n is followed by n +
 * 65536 (547 then 66083 for 'å'). The values 131072, 262144 and 524288 come before such pairs. An
 * uppercase letter adds 131072 in front of its lowercase sequence, as with 'å' and 'Å'.
 */
package nn.pp.obmevex.impl.keymap;

import nn.pp.core.layout.CharacterMap;

public class DanishCharTable extends BaseAccentMap
        implements KeyModifierConstants, CharacterMap {

    @Override
    public void loadMappings() {
        // Parent mappings load first, so a character also defined there is put again here with the
        // sequence below.
        super.loadMappings();

        putMapping('½', new int[]{544, 66080});
        putMapping('§', new int[]{131072, 544, 66080});
        putMapping('¤', new int[]{131072, 52, 65588});
        putMapping('$', new int[]{524288, 52, 65588});
        putMapping('|', new int[]{524288, 129, 65665});
        putMapping('å', new int[]{547, 66083});
        putMapping('Å', new int[]{131072, 547, 66083});
        // '^' and the circumflex letters share the lead 131072, 135, 65671. '^' follows it with
        // 262144 and the space pair 32, 65568, and a letter uses its own pair instead of the space
        // pair.
        putMapping('^', new int[]{131072, 135, 65671, 262144, 32, 65568});

        putMapping('æ', new int[]{548, 66084});
        putMapping('ø', new int[]{549, 66085});
        putMapping('Æ', new int[]{131072, 548, 66084});
        putMapping('Ø', new int[]{131072, 549, 66085});
        putMapping('*', new int[]{131072, 222, 65758});
        putMapping('\\', new int[]{524288, 153, 65689});


        // circumflex accents
        putMapping('â', new int[]{131072, 135, 65671, 262144, 65, 65601});
        // An uppercase circumflex letter leaves out the 262144 its lowercase form puts before the
        // letter pair. 'â' has 262144, 65, 65601, while 'Â' goes straight to 65, 65601.
        putMapping('Â', new int[]{131072, 135, 65671, 65, 65601});
        putMapping('ê', new int[]{131072, 135, 65671, 262144, 69, 65605});
        putMapping('Ê', new int[]{131072, 135, 65671, 69, 65605});
        putMapping('î', new int[]{131072, 135, 65671, 262144, 73, 65609});
        putMapping('Î', new int[]{131072, 135, 65671, 73, 65609});

        putMapping('ô', new int[]{131072, 135, 65671, 262144, 79, 65615});
        putMapping('Ô', new int[]{131072, 135, 65671, 79, 65615});

        putMapping('û', new int[]{131072, 135, 65671, 262144, 85, 65621});
        putMapping('Û', new int[]{131072, 135, 65671, 85, 65621});

    }
}
