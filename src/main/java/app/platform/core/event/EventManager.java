package app.platform.core.event;

import nn.pp.core.io.NotificationDispatcher;

/**
 * The notification listeners of a core, told of its events and texts on the event thread.
 */
public class EventManager extends NotificationDispatcher {
}
