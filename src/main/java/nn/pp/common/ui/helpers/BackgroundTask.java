/*
 * Runs compute() on a separate worker thread, then calls runTask() on the Swing event dispatch
 * thread. The constructor only builds the thread, and execute() starts it. A ThreadHolder keeps
 * the worker until compute() ends or cancel() runs, and await() joins until then before returning
 * the stored value.
 */
package nn.pp.common.ui.helpers;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask {
    /**
     * Synchronized accessors let the worker, cancel() and await() see one thread reference across
     * threads.
     */
    private static class ThreadHolder {
        private Thread thread;

        ThreadHolder(Thread thread) {
            this.thread = thread;
        }

        synchronized Thread getThread() {
            return thread;
        }

        synchronized void clearThread() {
            thread = null;
        }
    }

    private Object value;
    private Thread thread;
    private ThreadHolder state;

    protected synchronized Object getValue() {return value;}

    private synchronized void setValue(Object value) {this.value = value;}

    public abstract Object compute();

    // Invoked on the event dispatch thread once compute() has finished.
    public void runTask() {
    }

    /**
     * The holder is cleared even if the worker keeps running, so a later await() returns the
     * current value at once, possibly null.
     */
    public void cancel() {
        Thread t = state.getThread();
        if (t != null) t.interrupt();
        state.clearThread();
    }

    public Object await() {
        for (; ; ) {
            Thread t = state.getThread();
            if (t == null) return getValue();
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    public BackgroundTask() {
        final Runnable runTaskRunnable = new Runnable() {
            public void run() {
                runTask();
            }
        };
        final Runnable worker = new Runnable() {
            public void run() {
                try {
                    setValue(compute());
                } finally {
                    state.clearThread();
                }
                // Reached only when compute() returns normally, because an exception leaves the
                // method after the finally block and runTask() is skipped.
                SwingUtilities.invokeLater(runTaskRunnable);
            }
        };
        Thread thread = new Thread(worker);
        state = new ThreadHolder(thread);
    }

    public void execute() {
        Thread t = state.getThread();
        if (t != null) t.start();
    }
}
