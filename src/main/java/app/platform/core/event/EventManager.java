package app.platform.core.event;

import nn.pp.core.base.ListenerDispatcher;

public class EventManager extends ListenerDispatcher {
}
