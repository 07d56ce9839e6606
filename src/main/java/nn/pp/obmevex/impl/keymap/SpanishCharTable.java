/*
 * Adds Spanish characters after BaseCharMap's loadMappings. Symbols are single key pairs,
 * optionally led by 131072 or 524288. The dead grave key (VK_DEAD_GRAVE/65664) alone gives grave
 * letters, and with 131072 in front it gives circumflex letters. The dead acute key
 * (VK_DEAD_ACUTE/65665) with 131072 gives diaeresis letters. Tilde letters use 524288 with the 4
 * key, then 1048576, before the letter pair.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;

import nn.pp.core.keys.RemoteKeyCodes;

/**
 * Maps characters to Java keycodes. (Better known as: Match specific
 * characters to the correct key and if neccesary add modifiers like Shift and
 * so on.
 * 
 */
public class SpanishCharTable extends BaseCharMap implements KeyModifierConstants, RemoteKeyCodes {

    /**
     * Adds Spanish characters on top of the base character map.
     */
    @Override
    public void loadMappings() {
        super.loadMappings();

        // first row:
        putMapping('\u00ba', new int[]{KeyEvent.VK_BACK_QUOTE, 65728});
        // ¡ sits unmarked on VK_EQUALS, and ¿ below is the same key with 131072.
        putMapping('\u00a1', new int[]{KeyEvent.VK_EQUALS, 65597});
        
        putMapping('\u00aa', new int[]{131072, 
                KeyEvent.VK_BACK_QUOTE, 65728 });
        putMapping('\u00b7', new int[]{131072, 
                KeyEvent.VK_3, 65587});
        putMapping('\u00bf', new int[]{131072, 
                KeyEvent.VK_EQUALS, 65597 });

        // second row:
        putMapping('\\', new int[]{524288,
                KeyEvent.VK_BACK_QUOTE, 65728});
        putMapping('|', new int[]{524288,
                KeyEvent.VK_1, 65585});
        
        // third row:
        putMapping('#', new int[]{524288, 
                KeyEvent.VK_3, 65587});
        // '~' is 524288 with the 4 key, then 1048576 and the space pair. The tilde letters at the
        // end reuse this prefix with a letter in place of space.
        putMapping('~', new int[]{524288,
                KeyEvent.VK_4, 65588, 1048576, KeyEvent.VK_SPACE, 65568});
        putMapping('\u00ac', new int[]{524288,
                KeyEvent.VK_6, 65590});
        // '`' is the dead grave pair followed directly by the space pair, with no value between
        // them, four ints in all.
        putMapping('`', new int[]{KeyEvent.VK_DEAD_GRAVE, 65664, KeyEvent.VK_SPACE, 65568});

        // fourth row:
        putMapping('+', new int[]{
                KeyEvent.VK_PLUS, 66057});
        // '^' puts 131072 before the dead grave pair and 262144 before space, the same shape as
        // the lowercase circumflex letters below.
        putMapping('^', new int[]{131072,
                KeyEvent.VK_DEAD_GRAVE, 65664, 262144, KeyEvent.VK_SPACE, 65568});

        putMapping('*', new int[]{131072,
                KeyEvent.VK_PLUS, 66057});
        putMapping('\u20ac', new int[]{524288,
                KeyEvent.VK_E, 65605});
        // '[' and '{' are the dead grave and dead acute keys with 524288 and no second key pair.
        putMapping('[', new int[]{524288,
                KeyEvent.VK_DEAD_GRAVE, 65664});
        putMapping(']', new int[]{524288,
                KeyEvent.VK_PLUS, 66057});

        // last row:
        putMapping('\u00b4', new int[]{
                KeyEvent.VK_DEAD_ACUTE, 65665, KeyEvent.VK_SPACE, 65568});
        // ç is a bare pair on VK_BACK_SLASH, and Ç adds 131072.
        putMapping('\u00e7', new int[]{
                KeyEvent.VK_BACK_SLASH, 65628});
        
        // ¨ mirrors '^' on the dead acute key: 131072, the dead acute pair, 262144, then space.
        putMapping('\u00a8', new int[]{131072,
                KeyEvent.VK_DEAD_ACUTE, 65665, 262144, KeyEvent.VK_SPACE, 65568});
        putMapping('\u00c7', new int[]{ 131072,
                KeyEvent.VK_BACK_SLASH, 65628});
        
        putMapping('{', new int[]{524288, KeyEvent.VK_DEAD_ACUTE, 65665});
        putMapping('}', new int[]{524288,
                KeyEvent.VK_BACK_SLASH, 65628 });

        // dead graves:
        putMapping('\u00e0', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_A, 65601});
        // Grave capitals add 131072 between the dead key pair and the letter pair, so À is five
        // ints against four for à.
        putMapping('\u00c0', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664, 131072,
                KeyEvent.VK_A, 65601});
        putMapping('\u00e8', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_E, 65605});
        putMapping('\u00c8', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664, 131072,
                KeyEvent.VK_E, 65605});
        putMapping('\u00ec', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_I, 65609});
        putMapping('\u00cc', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664, 131072,
                KeyEvent.VK_I, 65609});
        putMapping('\u00f2', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_O, 65615});
        putMapping('\u00d2', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664, 131072,
                KeyEvent.VK_O, 65615});
        putMapping('\u00f9', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_U, 65621});
        putMapping('\u00d9', new int[]{
                KeyEvent.VK_DEAD_GRAVE, 65664, 131072,
                KeyEvent.VK_U, 65621});

        // dead cerclumflexes:
        putMapping('\u00e2', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664, 262144,
                KeyEvent.VK_A, 65601});
        // In the circumflex block the lowercase letter has 262144 before the letter pair and the
        // capital omits it. â is {131072, VK_DEAD_GRAVE, 65664, 262144, VK_A, 65601}, six ints,
        // and Â is five.
        putMapping('\u00c2', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_A, 65601});
        putMapping('\u00ea', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664, 262144,
                KeyEvent.VK_E, 65605});
        putMapping('\u00ca', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_E, 65605});
        putMapping('\u00ee', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664, 262144,
                KeyEvent.VK_I, 65609});
        putMapping('\u00ce', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_I, 65609});
        putMapping('\u00f4', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664, 262144,
                KeyEvent.VK_O, 65615});
        putMapping('\u00d4', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_O, 65615});
        putMapping('\u00fb', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664, 262144,
                KeyEvent.VK_U, 65621});
        putMapping('\u00db', new int[]{
                131072, KeyEvent.VK_DEAD_GRAVE, 65664,
                KeyEvent.VK_U, 65621});

        // dead dia räisis:
        putMapping('\u00e4', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665, 262144,
                KeyEvent.VK_A, 65601});
        // The diaeresis block follows the circumflex rule but starts from the dead acute pair
        // instead of the dead grave pair.
        putMapping('\u00c4', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665,
                KeyEvent.VK_A, 65601});
        putMapping('\u00eb', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665, 262144,
                KeyEvent.VK_E, 65605});
        putMapping('\u00cb', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665,
                KeyEvent.VK_E, 65605});
        putMapping('\u00ef', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665, 262144,
                KeyEvent.VK_I, 65609});
        putMapping('\u00cf', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665,
                KeyEvent.VK_I, 65609});
        putMapping('\u00f6', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665, 262144,
                KeyEvent.VK_O, 65615});
        putMapping('\u00d6', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665,
                KeyEvent.VK_O, 65615});
        putMapping('\u00fc', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665, 262144,
                KeyEvent.VK_U, 65621});
        putMapping('\u00dc', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665,
                KeyEvent.VK_U, 65621});
        // ÿ follows the lowercase diaeresis shape on the Y key.
        putMapping('\u00ff', new int[]{
                131072, KeyEvent.VK_DEAD_ACUTE, 65665, 262144,
                KeyEvent.VK_Y, 65625});

        // finally les tilded:
        putMapping('\u00e3', new int[]{
                524288, KeyEvent.VK_4, 65588, 1048576,
                KeyEvent.VK_A, 65601});
        // Tilde capitals insert 131072 after 1048576, seven ints against six for the lowercase
        // letter.
        putMapping('\u00c3', new int[]{
                524288, KeyEvent.VK_4, 65588, 1048576, 131072,
                KeyEvent.VK_A, 65601});
        putMapping('\u00f1', new int[]{
                524288, KeyEvent.VK_4, 65588, 1048576,
                KeyEvent.VK_N, 65614});
        putMapping('\u00d1', new int[]{
                524288, KeyEvent.VK_4, 65588, 1048576, 131072,
                KeyEvent.VK_N, 65614});
        putMapping('\u00f5', new int[]{
                524288, KeyEvent.VK_4, 65588, 1048576,
                KeyEvent.VK_O, 65615});
        putMapping('\u00d5', new int[]{
                524288, KeyEvent.VK_4, 65588, 1048576, 131072,
                KeyEvent.VK_O, 65615});
    }

}
