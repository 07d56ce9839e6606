/*
 * Package-private abstract base for the anonymous tasks that ListenerNotifier dispatches.
 */
package app.platform.quavatec.impl;

import nn.pp.core.base.ListenerTask;

abstract class  EventTask extends ListenerTask {}
