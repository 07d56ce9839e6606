package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

/**
 * Empty task base for listener tasks.
 */
abstract class AbstractEventBase extends ListenerTask {
}
