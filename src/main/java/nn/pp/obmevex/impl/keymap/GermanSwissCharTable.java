/*
 * Extends GermanCharTable's mappings with Swiss German characters. loadMappings loads the parent's
 * entries first, then maps each character to a sequence of key-code pairs, with code n followed by
 * n + 65536 (49 then 65585). The values 131072, 262144, 524288 or 1048576 can precede a pair. An
 * accented letter is an accent prefix followed by the letter's pair, and each accent has one
 * prefix: 131072, 130, 65666 for grave; 524288, 222, 65758 for acute; 524288, 130, 65666 for
 * tilde; and 135, 65671 for dieresis.
 */
package nn.pp.obmevex.impl.keymap;

import nn.pp.core.layout.CharacterMap;

public class GermanSwissCharTable extends GermanCharTable implements KeyModifierConstants, CharacterMap {

    @Override
    public void loadMappings()
    {
        // Parent mappings load first, so a character also defined in GermanCharTable is put again
        // here with the Swiss sequence.
        super.loadMappings();

        // '§' and '°' both use the 544 pair; '°' adds 131072 before it.
        putMapping('§', new int[]{544, 66080});
        putMapping('\'', new int[]{222, 65758});
        putMapping('°', new int[]{131072, 544, 66080});
        putMapping('+', new int[]{131072, 49, 65585});
        putMapping('*', new int[]{131072, 51, 65587});
        putMapping('ç', new int[]{131072, 52, 65588});
        putMapping('?', new int[]{131072, 222, 65758});
        // The grave accent on its own is the grave prefix, then 262144 and the space pair 32,
        // 65568. The lowercase grave letters further down have the same shape, with a letter pair
        // instead of the space pair.
        putMapping('`', new int[]{131072, 130, 65666, 262144, 32, 65568});
        putMapping('¦', new int[]{524288, 49, 65585});
        putMapping('@', new int[]{524288, 50, 65586});
        putMapping('#', new int[]{524288, 51, 65587});
        putMapping('¬', new int[]{524288, 54, 65590});
        putMapping('|', new int[]{524288, 55, 65591});
        putMapping('¢', new int[]{524288, 56, 65592});

        // The acute and '~' ends with 1048576 and the space pair, the same tail '[' and ']' use
        // below.
        putMapping('\u00b4', new int[]{524288, 222, 65758, 1048576, 32, 65568});         // acute
        putMapping('~', new int[]{524288, 130, 65666, 1048576, 32, 65568});
        // The dieresis key needs no prefix value: 135 then 65671, and space to print it.
        putMapping('¨', new int[]{135, 65671, 32, 65568});           // dieresis
        // '!' reuses the dieresis pair 135, 65671 behind 131072 and has nothing after it.
        putMapping('!', new int[]{131072, 135, 65671});
        putMapping('[', new int[]{524288, 91, 65627, 1048576, 32, 65568});
        putMapping(']', new int[]{524288, 135, 65671, 1048576, 32, 65568});
        // '$', '£' and '}' all use the 515 pair: '$' alone, '£' with 131072, and '}' with 524288.
        putMapping('$', new int[]{515, 66051});
        putMapping('£', new int[]{131072, 515, 66051});
        putMapping('{', new int[]{524288, 549, 66085});
        putMapping('}', new int[]{524288, 515, 66051});
        putMapping('\\', new int[]{524288, 153, 65689});

        // A lowercase grave letter puts 262144 between the prefix and the letter pair, while the
        // uppercase one has nothing there: 'à' ends 262144, 65, 65601 and 'À' ends 65, 65601.
        putMapping('à', new int[]{131072, 130, 65666, 262144, 65, 65601});
        putMapping('À', new int[]{131072, 130, 65666, 65, 65601});

        // The acute and tilde letters place 1048576 after the prefix, and the uppercase forms add
        // 131072 after it. 'Á' ends 1048576, 131072, 65, 65601.
        putMapping('á', new int[]{524288, 222, 65758, 1048576, 65, 65601});
        putMapping('Á', new int[]{524288, 222, 65758, 1048576, 131072, 65, 65601});

        putMapping('ã', new int[]{524288, 130, 65666, 1048576, 65, 65601});
        putMapping('Ã', new int[]{524288, 130, 65666, 1048576, 131072, 65, 65601});

        // The dieresis letters start with 135, 65671 and nothing before it. The uppercase form
        // inserts 131072 before the letter pair.
        putMapping('ä', new int[]{135, 65671, 65, 65601});
        putMapping('Ä', new int[]{135, 65671, 131072, 65, 65601});


        putMapping('è', new int[]{131072, 130, 65666, 262144, 69, 65605});
        putMapping('È', new int[]{131072, 130, 65666, 69, 65605});

        putMapping('é', new int[]{524288, 222, 65758, 1048576, 69, 65605});
        putMapping('É', new int[]{524288, 222, 65758, 1048576, 131072, 69, 65605});


        putMapping('ì', new int[]{131072, 130, 65666, 262144, 73, 65609});
        putMapping('Ì', new int[]{131072, 130, 65666, 73, 65609});

        putMapping('í', new int[]{524288, 222, 65758, 1048576, 73, 65609});
        putMapping('Í', new int[]{524288, 222, 65758, 1048576, 131072, 73, 65609});


        putMapping('ñ', new int[]{524288, 130, 65666, 1048576, 78, 65614});
        putMapping('Ñ', new int[]{524288, 130, 65666, 1048576, 131072, 78, 65614});


        putMapping('ò', new int[]{131072, 130, 65666, 262144, 79, 65615});
        putMapping('Ò', new int[]{131072, 130, 65666, 79, 65615});

        putMapping('ó', new int[]{524288, 222, 65758, 1048576, 79, 65615});
        putMapping('Ó', new int[]{524288, 222, 65758, 1048576, 131072, 79, 65615});

        putMapping('õ', new int[]{524288, 130, 65666, 1048576, 79, 65615});
        putMapping('Õ', new int[]{524288, 130, 65666, 1048576, 131072, 79, 65615});

        putMapping('ö', new int[]{135, 65671, 79, 65615});
        putMapping('Ö', new int[]{135, 65671, 131072, 79, 65615});


        putMapping('ù', new int[]{131072, 130, 65666, 262144, 85, 65621});
        putMapping('Ù', new int[]{131072, 130, 65666, 85, 65621});

        putMapping('ú', new int[]{524288, 222, 65758, 1048576, 85, 65621});
        putMapping('Ú', new int[]{524288, 222, 65758, 1048576, 131072, 85, 65621});

        putMapping('ü', new int[]{135, 65671, 85, 65621});
        putMapping('Ü', new int[]{135, 65671, 131072, 85, 65621});

        putMapping('ý', new int[]{524288, 222, 65758, 1048576, 89, 65625});
        putMapping('Ý', new int[]{524288, 222, 65758, 1048576, 131072, 89, 65625});
        putMapping('ÿ', new int[]{135, 65671, 89, 65625});
    }
}
