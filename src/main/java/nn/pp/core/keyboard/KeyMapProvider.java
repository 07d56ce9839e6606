package nn.pp.core.keyboard;

import nn.pp.core.layout.CharacterMap;

public interface KeyMapProvider extends CharacterMap {
}
