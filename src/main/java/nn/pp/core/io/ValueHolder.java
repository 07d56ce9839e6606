/*
 * Runnable base holding a typed input and result for subclasses.
 */
package nn.pp.core.io;

public abstract class ValueHolder<E,R> implements Runnable
{
	protected E input;
	protected R result;

	public void setInput(E source) { input = source; }
	public R getResult() { return result; }

}
