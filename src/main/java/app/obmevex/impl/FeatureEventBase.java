package app.obmevex.impl;

import nn.pp.core.base.ListenerTask;

/**
 * Task base for feature selection events.
 */
abstract class FeatureEventBase extends ListenerTask {
}
