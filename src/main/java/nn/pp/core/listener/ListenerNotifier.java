package nn.pp.core.listener;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.core.base.ListenerTask;

public class ListenerNotifier extends ListenerDispatcher {

	/**
	 * Asks the listeners and waits for the first answer, as Query does.
	 */
	public class ResultRequest<T> extends Query<T> {

		/**
		 * Blocks until the event thread has asked the listeners; returns null when none answers.
		 */
		public T request(ListenerTask task, int category) {
			return dispatch(task, category);
		}
	}
}
