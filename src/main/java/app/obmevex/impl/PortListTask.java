package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

/**
 * Task base for the port list query.
 */
abstract class PortListTask extends ListenerTask {
}
