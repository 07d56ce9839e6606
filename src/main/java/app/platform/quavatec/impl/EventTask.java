package app.platform.quavatec.impl;

import app.platform.core.event.ListenerTask;

/**
 * Package-private, so listener tasks can be built only within this package.
 */
abstract class  EventTask extends ListenerTask {}
