package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

/**
 * Task base for keyboard events.
 */
abstract class KeyboardEventBase extends ListenerTask {
}
