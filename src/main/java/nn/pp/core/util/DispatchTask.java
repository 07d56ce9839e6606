package nn.pp.core.util;

import nn.pp.core.base.ListenerTask;

public abstract class DispatchTask extends ListenerTask {
}
