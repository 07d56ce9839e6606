/*
 * Abstract ListenerTask subclass with no members; StateEventDispatcher builds its task on it.
 */
package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

abstract class ListenerBase extends ListenerTask {
}
