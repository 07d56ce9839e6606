package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

/**
 * Task base for connection events.
 */
abstract class ConnectionEventBase extends ListenerTask {
}
