package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

/**
 * Empty base that ties media support to ListenerTask; it adds no members of its own.
 */
abstract class AbstractMediaSupport extends ListenerTask
{
}
