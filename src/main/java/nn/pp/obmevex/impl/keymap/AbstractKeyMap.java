/*
 * Registers the shared key layout that the keymaps here build on. registerBaseKeys first runs the
 * parent's registration, then ties each key code at a given key location to a key index. One
 * numbering covers the main rows, the function and navigation keys, the numpad and extra keys up
 * to 137. Subclasses call it through super before adding their own entries, so theirs come after
 * these. One code can appear at several locations with different indices, and several codes can
 * share one index.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;

/**
 * Base layout: each mapping is (key code, key location, key index).
 */

public abstract class AbstractKeyMap extends KeyMapBase {
    /**
     * The second argument uses the values of KeyEvent's KEY_LOCATION constants: 0 unknown, 1
     * standard, 2 left, 3 right and 4 numpad. The location alone can change the result: VK_HOME
     * gives index 76 at location 1 but 86 at location 4.
     */
    @Override
    public void registerBaseKeys()
    {
        // The parent's keys are registered first, so an entry below for the same code and location
        // is added after the parent's one.
        super.registerBaseKeys();

        // Indices follow the rows in order, from 0 for VK_BACK_QUOTE through 12 for VK_EQUALS,
        // then on to 13 for VK_BACK_SPACE.
        addMapping(KeyEvent.VK_BACK_QUOTE,1,0);
        addMapping(KeyEvent.VK_1,1,1);
        addMapping(KeyEvent.VK_2,1,2);
        addMapping(KeyEvent.VK_3,1,3);
        addMapping(KeyEvent.VK_4,1,4);
        addMapping(KeyEvent.VK_5,1,5);
        addMapping(KeyEvent.VK_6,1,6);
        addMapping(KeyEvent.VK_7,1,7);
        addMapping(KeyEvent.VK_8,1,8);
        addMapping(KeyEvent.VK_9,1,9);
        addMapping(KeyEvent.VK_0,1,10);
        addMapping(KeyEvent.VK_MINUS,1,11);
        addMapping(KeyEvent.VK_EQUALS,1,12);

        addMapping(KeyEvent.VK_BACK_SPACE,1,13);
        addMapping(KeyEvent.VK_TAB,1,14);
        addMapping(KeyEvent.VK_Q,1,15);
        addMapping(KeyEvent.VK_W,1,16);
        addMapping(KeyEvent.VK_E,1,17);
        addMapping(KeyEvent.VK_R,1,18);
        addMapping(KeyEvent.VK_T,1,19);
        addMapping(KeyEvent.VK_Y,1,20);
        addMapping(KeyEvent.VK_U,1,21);
        addMapping(KeyEvent.VK_I,1,22);
        addMapping(KeyEvent.VK_O,1,23);
        addMapping(KeyEvent.VK_P,1,24);
        addMapping(KeyEvent.VK_OPEN_BRACKET,1,25);
        addMapping(KeyEvent.VK_CLOSE_BRACKET,1,26);
        // VK_ENTER takes index 27 between the two letter rows; at location 4 it gets 98 further
        // down.
        addMapping(KeyEvent.VK_ENTER,1,27);
        addMapping(KeyEvent.VK_CAPS_LOCK,1,28);
        addMapping(KeyEvent.VK_A,1,29);
        addMapping(KeyEvent.VK_S,1,30);
        addMapping(KeyEvent.VK_D,1,31);
        addMapping(KeyEvent.VK_F,1,32);
        addMapping(KeyEvent.VK_G,1,33);
        addMapping(KeyEvent.VK_H,1,34);
        addMapping(KeyEvent.VK_J,1,35);
        addMapping(KeyEvent.VK_K,1,36);
        addMapping(KeyEvent.VK_L,1,37);

        addMapping(KeyEvent.VK_SEMICOLON,1,38);
        addMapping(KeyEvent.VK_QUOTE,1,39);

        // Left Shift takes 41 and VK_Z starts at 43, so 42 gets no code here. The French, German,
        // Italian, Portuguese, Slovenian and Spanish maps put VK_LESS at 42.
        addMapping(KeyEvent.VK_BACK_SLASH,1,40);
        addMapping(KeyEvent.VK_SHIFT,2,41);
        addMapping(KeyEvent.VK_Z,1,43);
        addMapping(KeyEvent.VK_X,1,44);
        addMapping(KeyEvent.VK_C,1,45);
        addMapping(KeyEvent.VK_V,1,46);
        addMapping(KeyEvent.VK_B,1,47);
        addMapping(KeyEvent.VK_N,1,48);
        addMapping(KeyEvent.VK_M,1,49);

        addMapping(KeyEvent.VK_COMMA,1,50);
        addMapping(KeyEvent.VK_PERIOD,1,51);
        addMapping(KeyEvent.VK_SLASH,1,52);

        // Right Shift and code 272 both resolve to index 53.
        addMapping(KeyEvent.VK_SHIFT,3,53);
        addMapping(272,3,53);

        addMapping(KeyEvent.VK_CONTROL,2,54);
        addMapping(KeyEvent.VK_ALT,2,55);
        addMapping(KeyEvent.VK_SPACE,1,56);

        // VK_ALT_GRAPH at location 3 or 1 and VK_ALT at location 3 all give 57, while VK_ALT at
        // location 2 keeps 55.
        addMapping(KeyEvent.VK_ALT_GRAPH,3,57);
        addMapping(KeyEvent.VK_ALT_GRAPH,1,57);
        addMapping(KeyEvent.VK_ALT,3,57);
        // Right Control and code 273 share index 58.
        addMapping(KeyEvent.VK_CONTROL,3,58);
        addMapping(273,3,58);

        // Escape is 59 and F1 to F12 follow as 60 to 71.
        addMapping(KeyEvent.VK_ESCAPE,1,59);
        addMapping(KeyEvent.VK_F1,1,60);
        addMapping(KeyEvent.VK_F2,1,61);
        addMapping(KeyEvent.VK_F3,1,62);
        addMapping(KeyEvent.VK_F4,1,63);
        addMapping(KeyEvent.VK_F5,1,64);
        addMapping(KeyEvent.VK_F6,1,65);
        addMapping(KeyEvent.VK_F7,1,66);
        addMapping(KeyEvent.VK_F8,1,67);
        addMapping(KeyEvent.VK_F9,1,68);
        addMapping(KeyEvent.VK_F10,1,69);
        addMapping(KeyEvent.VK_F11,1,70);
        addMapping(KeyEvent.VK_F12,1,71);
        addMapping(KeyEvent.VK_PRINTSCREEN,1,72);
        addMapping(KeyEvent.VK_SCROLL_LOCK,1,73);
        addMapping(KeyEvent.VK_PAUSE,1,74);
        addMapping(KeyEvent.VK_INSERT,1,75);
        addMapping(KeyEvent.VK_HOME,1,76);
        addMapping(KeyEvent.VK_PAGE_UP,1,77);
        addMapping(KeyEvent.VK_DELETE,1,78);
        addMapping(KeyEvent.VK_END,1,79);
        addMapping(KeyEvent.VK_PAGE_DOWN,1,80);
        addMapping(KeyEvent.VK_UP,1,81);
        addMapping(KeyEvent.VK_LEFT,1,82);
        addMapping(KeyEvent.VK_DOWN,1,83);
        addMapping(KeyEvent.VK_RIGHT,1,84);

        // Numpad keys, also when reported as navigation keys
        addMapping(KeyEvent.VK_KP_UP,4,87);
        // The VK_KP_ arrow codes share indices with the numpad digits: VK_KP_LEFT and VK_NUMPAD4
        // are both 91, and VK_KP_DOWN and VK_NUMPAD2 are both 96.
        addMapping(KeyEvent.VK_KP_LEFT,4,91);
        addMapping(KeyEvent.VK_KP_DOWN,4,96);
        addMapping(KeyEvent.VK_KP_RIGHT,4,93);
        addMapping(KeyEvent.VK_NUM_LOCK,4,85);
        addMapping(KeyEvent.VK_NUMPAD7,4,86);
        addMapping(KeyEvent.VK_NUMPAD8,4,87);
        addMapping(KeyEvent.VK_NUMPAD9,4,88);
        // At location 4 a navigation code takes the index of the numpad digit beside it: VK_HOME
        // gives 86 like VK_NUMPAD7, and VK_UP gives 87 like VK_NUMPAD8. At location 1 the same
        // codes keep 76 and 81.
        addMapping(KeyEvent.VK_HOME,4,86);
        addMapping(KeyEvent.VK_UP,4,87);
        addMapping(KeyEvent.VK_PAGE_UP,4,88);
        addMapping(KeyEvent.VK_ADD,4,89);
        addMapping(KeyEvent.VK_DIVIDE,4,90);
        addMapping(KeyEvent.VK_NUMPAD4,4,91);
        addMapping(KeyEvent.VK_NUMPAD5,4,92);
        addMapping(KeyEvent.VK_NUMPAD6,4,93);
        addMapping(KeyEvent.VK_LEFT,4,91);
        // VK_CLEAR, VK_BEGIN and VK_NUMPAD5 all resolve to 92.
        addMapping(KeyEvent.VK_CLEAR,4,92);
        addMapping(KeyEvent.VK_BEGIN,4,92);
        addMapping(KeyEvent.VK_RIGHT,4,93);
        addMapping(KeyEvent.VK_MULTIPLY,4,94);
        addMapping(KeyEvent.VK_NUMPAD1,4,95);
        addMapping(KeyEvent.VK_NUMPAD2,4,96);
        addMapping(KeyEvent.VK_NUMPAD3,4,97);
        addMapping(KeyEvent.VK_END,4,95);
        addMapping(KeyEvent.VK_DOWN,4,96);
        addMapping(KeyEvent.VK_PAGE_DOWN,4,97);
        addMapping(KeyEvent.VK_ENTER,4,98);
        addMapping(KeyEvent.VK_SUBTRACT,4,99);
        addMapping(KeyEvent.VK_NUMPAD0,4,100);
        addMapping(KeyEvent.VK_INSERT,4,100);
        addMapping(KeyEvent.VK_DECIMAL,4,101);
        addMapping(KeyEvent.VK_DELETE,4,101);
        // VK_EQUALS at location 4 goes to 132, an index code 317 also takes further down.
        addMapping(KeyEvent.VK_EQUALS,4,132);

        // VK_META at locations 0 and 2 and VK_WINDOWS at location 2 all give 105. Code 268 at
        // location 3 gets 107.
        addMapping(KeyEvent.VK_META,0,105);
        addMapping(KeyEvent.VK_META,2,105);
        addMapping(268,3,107);
        addMapping(KeyEvent.VK_WINDOWS,2,105);
        addMapping(KeyEvent.VK_CONTEXT_MENU,1,106);

        // VK_FULL_WIDTH and VK_HALF_WIDTH use location 0 and index 0, the same index as
        // VK_BACK_QUOTE at location 1.
        addMapping(KeyEvent.VK_FULL_WIDTH,0,0);
        addMapping(KeyEvent.VK_HALF_WIDTH,0,0);
        addMapping(KeyEvent.VK_NONCONVERT,0,108);
        addMapping(KeyEvent.VK_CONVERT,0,109);
        // VK_KATAKANA, VK_HIRAGANA and VK_ROMAN_CHARACTERS all share 110.
        addMapping(KeyEvent.VK_KATAKANA,0,110);
        addMapping(KeyEvent.VK_HIRAGANA,0,110);
        addMapping(KeyEvent.VK_ROMAN_CHARACTERS,0,110);
        // These two take 115 and 116 at location 0. KoreanKeyMap adds the same codes at location
        // 1.
        addMapping(KeyEvent.VK_KANA_LOCK,0,115);
        addMapping(KeyEvent.VK_INPUT_METHOD_ON_OFF,0,116);

        addMapping(KeyEvent.VK_STOP,0,117);
        addMapping(KeyEvent.VK_AGAIN,0,118);
        addMapping(KeyEvent.VK_UNDO,0,119);
        addMapping(KeyEvent.VK_CUT,0,120);
        addMapping(KeyEvent.VK_COPY,0,121);
        addMapping(KeyEvent.VK_PASTE,0,122);
        addMapping(KeyEvent.VK_FIND,0,123);
        addMapping(KeyEvent.VK_PROPS,0,127);
        addMapping(KeyEvent.VK_HELP,0,129);
        addMapping(KeyEvent.VK_COMPOSE,0,130);
        // Codes 456 to 471 cover indices 117 to 131, some shared with the named codes above, such
        // as 456 with VK_STOP at 117. Indices 124 to 126, 128 and 131 come only from these numeric
        // codes.
        addMapping(456,0,117);
        addMapping(457,0,118);
        addMapping(459,0,119);
        addMapping(465,0,120);
        addMapping(461,0,121);
        addMapping(463,0,122);
        addMapping(464,0,123);
        addMapping(468,0,124);
        addMapping(469,0,125);
        addMapping(470,0,126);
        addMapping(458,0,127);
        addMapping(466,0,128);
        addMapping(471,0,130);
        addMapping(467,0,131);

        // The dead keys reuse indices of plain keys: VK_DEAD_GRAVE shares 0 with VK_BACK_QUOTE,
        // and VK_DEAD_ACUTE shares 39 with VK_QUOTE.
        addMapping(KeyEvent.VK_DEAD_GRAVE,1,0);
        addMapping(KeyEvent.VK_DEAD_ACUTE,1,39);
        addMapping(317,4,132);
        // F13 to F16 take 134 to 137, so nothing here uses index 133.
        addMapping(KeyEvent.VK_F13,1,134);
        addMapping(KeyEvent.VK_F14,1,135);
        addMapping(KeyEvent.VK_F15,1,136);
        addMapping(KeyEvent.VK_F16,1,137);
    }
}
