package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

/**
 * Empty base that ties video support to ListenerTask; it adds no members of its own.
 */
abstract class AbstractVideoSupport extends ListenerTask
{
}
