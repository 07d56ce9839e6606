package app.platform.core.event;

public abstract class ListenerTask extends nn.pp.core.base.ListenerTask {
}
