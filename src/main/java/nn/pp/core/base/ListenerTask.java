package nn.pp.core.base;

/**
 * One listener call; the dispatcher sets listener and receiver to each listener in turn and runs the
 * task. A query task stores its answer in result.
 */
public abstract class ListenerTask implements Runnable {
	protected Object listener;
	protected Object receiver;
	/**
	 * Null means no answer yet; Query stops at the first non-null value.
	 */
	protected Object result;
}
