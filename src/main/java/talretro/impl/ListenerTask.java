package talretro.impl;

import nn.pp.core.listener.ListenerCallback;

/**
 * Typed base for the anonymous callbacks the notifier dispatches to each listener.
 */
abstract class ListenerTask extends ListenerCallback {

}
