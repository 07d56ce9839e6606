package nn.pp.core.util;

public class ListenerDispatcher extends nn.pp.core.base.ListenerDispatcher {
}
