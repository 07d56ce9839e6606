package nn.pp.core.base;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Holds listeners, each with a category mask, and runs tasks for them on the Swing event thread.
 */
public class ListenerDispatcher {

	/**
	 * Insertion order is kept, so listeners are called in the order first added; adding one again
	 * only changes its mask.
	 */
	private final Map<Object, Integer> listeners = new LinkedHashMap<Object, Integer>();

	/**
	 * The listener hears every category.
	 */
	public void addListener(Object listener) {
		// -1 has every bit set, so any non-zero category matches.
		addListener(listener, -1);
	}

	public synchronized void addListener(Object listener, int mask) {
		listeners.put(listener, mask);
	}

	public synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}

	private synchronized List<Object> listenersOf(int category) {
		List<Object> found = new ArrayList<Object>();
		for (Map.Entry<Object, Integer> entry : listeners.entrySet()) {
			// A listener matches when its mask shares any bit with the category; category 0
			// matches none.
			if ((entry.getValue() & category) != 0) {
				found.add(entry.getKey());
			}
		}
		return found;
	}

	protected void dispatch(ListenerTask task) {
		dispatch(task, -1);
	}

	/**
	 * Runs the task later on the event thread, once for each listener registered for the category
	 * at the time of the call.
	 */
	protected void dispatch(final ListenerTask task, int category) {
		// The copy lets the listener set change while the task waits for the event thread.
		final List<Object> targets = listenersOf(category);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (Object listener : targets) {
					// One task object serves every listener, so afterwards its fields hold the
					// last listener.
					task.listener = listener;
					task.receiver = listener;
					task.run();
				}
			}
		});
	}

	/**
	 * Asks the listeners of a category on the event thread and waits for the first non-null result.
	 */
	public class Query<T> {

		@SuppressWarnings("unchecked")
		public T dispatch(final ListenerTask task, int category) {
			final List<Object> targets = listenersOf(category);
			Runnable ask = new Runnable() {
				@Override
				public void run() {
					for (Object listener : targets) {
						task.listener = listener;
						task.receiver = listener;
						task.run();
						// The result must be null on entry, since any non-null value ends the
						// loop.
						if (task.result != null) {
							return;
						}
					}
				}
			};
			// On the event thread invokeAndWait would throw, so the task runs directly.
			if (SwingUtilities.isEventDispatchThread()) {
				ask.run();
			} else {
				try {
					SwingUtilities.invokeAndWait(ask);
				} catch (InterruptedException | InvocationTargetException e) {
					// An interruption or a listener's exception comes out unchecked.
					throw new RuntimeException(e);
				}
			}
			return (T) task.result;
		}
	}
}
