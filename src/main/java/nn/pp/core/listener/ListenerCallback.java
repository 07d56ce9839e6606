package nn.pp.core.listener;

import nn.pp.core.base.ListenerTask;

public abstract class ListenerCallback extends ListenerTask {
}
