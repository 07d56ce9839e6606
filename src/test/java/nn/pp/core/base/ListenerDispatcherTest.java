/*
 * Checks two listener dispatchers that hand their calls to the Swing event thread. Recording
 * listeners log each call and whether it ran on that thread. The mouse dispatcher must reach only
 * listeners registered for the event's category or for no category, and must stop reaching a
 * listener once it is removed. The media notifier's lock-fail query must ask the listeners of its
 * category in order until one gives a non-null answer; the query runs on the event thread yet
 * returns its answer to a caller off it.
 */
package nn.pp.core.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.obmevex.impl.MouseEventDispatcher;
import nn.pp.obmevex.MouseEventListener;
import nn.pp.talretro.VirtualMediaEventListener;
import nn.pp.talretro.VirtualMediaEventListener.LockFailAction;
import talretro.impl.MediaEventNotifier;

class ListenerDispatcherTest {

	/**
	 * Test listener that logs each callback as a string; the labels only need to differ between
	 * methods.
	 */
	static class Mouse implements MouseEventListener {
		final List<String> calls = new ArrayList<String>();
		boolean onEventThread = true;

		private void record(String call) {
			// Starts true and is ANDed with each call's check, so a single call off the event
			// thread leaves it false for good.
			onEventThread &= SwingUtilities.isEventDispatchThread();
			calls.add(call);
		}

		public void mouseMoved(int index, int flags, int status) { record("move " + index + "," + flags + "," + status); }
		public void mouseMovedRelative(int index, int flags, int status) { record("wheel"); }
		public void mouseWheelMoved(int index, int status) { record("button"); }
	}

	static class Media implements VirtualMediaEventListener {
		/**
		 * The answer this listener gives when asked; null models a listener that has no answer.
		 */
		final LockFailAction answer;
		boolean asked;
		boolean onEventThread;

		Media(LockFailAction answer) { this.answer = answer; }

		public void onLockChanged(boolean locked) {}
		public void onMediaChanged(boolean inserted) {}
		public void onError(Exception exception) {}
		public LockFailAction getLockFailAction() {
			asked = true;
			onEventThread = SwingUtilities.isEventDispatchThread();
			return answer;
		}
	}

	@Test
	void deliversToTheListenersOfTheCategoryOnTheEventThread() throws Exception {
		MouseEventDispatcher dispatcher = new MouseEventDispatcher();
		Mouse moves = new Mouse();
		Mouse wheel = new Mouse();
		Mouse all = new Mouse();
		dispatcher.addListener(moves, MouseEventListener.ABSOLUTE_MOVES);
		dispatcher.addListener(wheel, MouseEventListener.RELATIVE_MOVES);
		dispatcher.addListener(all);

		dispatcher.sendMouseMove(1, 2, 3);
		// Posts an empty task and waits for it. The event queue runs tasks in order, so any
		// deliveries queued by sendMouseMove have run by the time this returns.
		SwingUtilities.invokeAndWait(() -> {});

		// Only the absolute-move listener and the one added without a category see the move; the
		// relative-move listener stays empty.
		assertEquals(List.of("move 1,2,3"), moves.calls);
		assertEquals(List.of(), wheel.calls);
		assertEquals(List.of("move 1,2,3"), all.calls);
		assertTrue(moves.onEventThread && all.onEventThread);

		// After removal, this listener keeps its single earlier call while the catch-all listener
		// gets a second one.
		dispatcher.removeListener(moves);
		dispatcher.sendMouseMove(4, 5, 6);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(1, moves.calls.size());
		assertEquals(2, all.calls.size());
	}

	@Test
	void queryReturnsTheFirstAnswerOfTheCategory() {
		MediaEventNotifier notifier = new MediaEventNotifier();
		Media otherCategory = new Media(LockFailAction.IGNORE);
		Media silent = new Media(null);
		Media answering = new Media(LockFailAction.RETRY);
		Media late = new Media(LockFailAction.IGNORE);
		// This listener is registered for lock changes only, so the query must pass it by. Of the
		// three query listeners, the first answers null so the query goes on, the second's RETRY
		// ends it, and the third is never asked.
		notifier.addListener(otherCategory, VirtualMediaEventListener.FLAG_LOCK_CHANGED);
		notifier.addListener(silent, VirtualMediaEventListener.FLAG_LOCK_FAIL_ACTION);
		notifier.addListener(answering, VirtualMediaEventListener.FLAG_LOCK_FAIL_ACTION);
		notifier.addListener(late, VirtualMediaEventListener.FLAG_LOCK_FAIL_ACTION);

		// The caller is off the event thread, so onEventThread being true shows that the query ran
		// there and its answer was brought back.
		assertFalse(SwingUtilities.isEventDispatchThread());
		assertEquals(LockFailAction.RETRY, notifier.requestLockFailAction());
		assertTrue(silent.asked && answering.onEventThread);
		assertFalse(otherCategory.asked || late.asked);
	}
}
