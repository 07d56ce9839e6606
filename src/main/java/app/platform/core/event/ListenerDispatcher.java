package app.platform.core.event;

public class ListenerDispatcher extends nn.pp.core.base.ListenerDispatcher {
}
