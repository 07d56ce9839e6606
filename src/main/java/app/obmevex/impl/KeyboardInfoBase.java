/*
 * Abstract ListenerTask subclass that declares nothing and serves as the base of the keyboard-info
 * tasks.
 */
package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

abstract class KeyboardInfoBase extends ListenerTask {
}
