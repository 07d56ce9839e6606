package nn.pp.core.event;

import nn.pp.core.base.ListenerTask;

public abstract class ListenerEvent extends ListenerTask {
}
