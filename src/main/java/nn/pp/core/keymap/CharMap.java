package nn.pp.core.keymap;

import nn.pp.core.layout.CharacterMap;

public interface CharMap extends CharacterMap {
}
