package nn.pp.core.base;

public abstract class StateBase extends ListenerTask {
}
