package app.obmevex.impl;

import nn.pp.core.event.ListenerEvent;

/**
 * Empty base that ties media support to ListenerEvent; it adds no members of its own.
 */
abstract class AbstractMediaSupport extends ListenerEvent
{
}
