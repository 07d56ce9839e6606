package nn.pp.core.event;

import nn.pp.core.base.ListenerDispatcher;

public class EventDispatcher extends ListenerDispatcher {
}
