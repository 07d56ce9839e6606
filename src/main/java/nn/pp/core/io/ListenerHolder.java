package nn.pp.core.io;

import nn.pp.core.base.ListenerTask;

public abstract class ListenerHolder extends ListenerTask {}
