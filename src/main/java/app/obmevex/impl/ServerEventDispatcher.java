/*
 * A separately named subtype of ListenerDispatcher that adds no members of its own.
 */
package app.obmevex.impl;

import nn.pp.core.base.ListenerDispatcher;

public class ServerEventDispatcher extends ListenerDispatcher {
}
