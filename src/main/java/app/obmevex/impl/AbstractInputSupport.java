package app.obmevex.impl;

import nn.pp.core.event.ListenerEvent;

/**
 * Empty base that ties input support to ListenerEvent; it adds no members of its own.
 */
abstract class AbstractInputSupport extends ListenerEvent
{
}
