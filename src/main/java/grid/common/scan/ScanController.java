package grid.common.scan;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import app.gui.TrustAllManager;
import nn.pp.common.ConnectionParameters;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.IKvmPort.KvmPermission;
import nn.pp.obmevex.IKvmPort.VmPermission;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.PortConnection;
import nn.pp.obmevex.RCException;
import platform.core.INotificationEvent;
import platform.core.Messages;

/**
 * Cycles through the scan's targets, one KVM session at a time: it opens the target's session,
 * waits up to the timeout for its video, stays on it for the interval while the callbacks show it
 * live, and hands them its last picture as it moves on. A pause ends the stay at once and holds the
 * cycle until resumed; stop ends it.
 */
public class ScanController {
	/**
	 * Looked up once, when the class loads.
	 */
	private static final String NO_VIDEO = Messages.get("No video from target server");

	private final List<ConnectionParameters> servers;
	/**
	 * Volatile because fire reads both callbacks on the event thread while other threads may set
	 * them.
	 */
	private volatile ScanCallback callback;
	private volatile ScanCallback view;
	/**
	 * A new value takes effect at the next wait, not in the middle of one.
	 */
	private volatile int timeoutMs = 5000;
	private volatile int intervalMs = 10000;
	/**
	 * These three fields are guarded by this object's monitor.
	 */
	private boolean paused;
	private boolean stopped;
	private Thread cycle;

	@SuppressWarnings("unchecked")
	public ScanController(List servers) {
		// A copy, so later changes to the caller's list do not affect the cycle. Every element
		// must be a ConnectionParameters, or run throws ClassCastException.
		this.servers = new ArrayList<ConnectionParameters>(servers);
	}

	public void setCallback(ScanCallback callback) {
		this.callback = callback;
	}

	/**
	 * The thumbnail grid's callback, told of each step after the frame's.
	 */
	public void setViewCallback(ScanCallback view) {
		this.view = view;
	}

	public void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public void setIntervalMs(int intervalMs) {
		this.intervalMs = intervalMs;
	}

	/**
	 * Starts the cycle once.
	 */
	public synchronized void start() {
		// A second start, or a start after stop, does nothing; the cycle never restarts.
		if (cycle == null && !stopped) {
			cycle = new Thread(this::run, "Scan");
			// A daemon thread, so the scan never keeps the JVM running.
			cycle.setDaemon(true);
			cycle.start();
		}
	}

	public synchronized void pause() {
		paused = true;
		// Wakes stay(), so a pause ends the current stay at once.
		notifyAll();
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	public synchronized void stop() {
		stopped = true;
		if (cycle != null) {
			// The interrupt breaks any wait, await or invokeAndWait in the cycle thread. When
			// visit calls this on its own thread, the next blocking call throws instead.
			cycle.interrupt();
		}
	}

	private void run() {
		try {
			while (true) {
				for (ConnectionParameters server : servers) {
					synchronized (this) {
						// A pause is honoured only between targets; the loop checks again after
						// every wake-up.
						while (paused && !stopped) {
							wait();
						}
						if (stopped) {
							return;
						}
					}
					visit(server);
				}
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}

	private void visit(ConnectionParameters server) throws InterruptedException {
		final String id = server.targetName;
		fire(c -> c.activate(id));
		// Each session gets a copy of the parameters and opens with view-only KVM and VM denied.
		ObmeVex session = new ObmeVex(new PortConnection(server.portIndex, server.targetName, server.label,
				KvmPermission.VIEW, VmPermission.DENY, false), new ConnectionParameters(server), new TrustAllManager());
		final CountDownLatch video = new CountDownLatch(1);
		final INotificationEvent[] refusal = new INotificationEvent[1];
		CoreEventListener listener = new CoreEventListener() {
			@Override
			public void videoDataUpdated(Rectangle area) {
				video.countDown();
			}

			@Override
			public void receivedNotification(INotificationEvent event) {
				refusal[0] = event;
			}
		};
		session.addVideoEventListener(listener, 64);
		session.addNotificationListener(listener);
		session.setScaling(true);
		try {
			session.connect();
			fire(c -> c.setComponent(id, session.getRendererComponent()));
			// No video within the timeout: the target is marked and skipped, and finally still
			// disconnects.
			if (!video.await(timeoutMs, TimeUnit.MILLISECONDS)) {
				fire(c -> c.setText(id, NO_VIDEO));
				return;
			}
			fire(c -> c.setVideoStarted(id, true));
			stay();
			// The snapshot is taken after the stay and before the disconnect in finally.
			final Image picture = session.getSnapshot();
			fire(c -> c.setImage(id, picture));
		} catch (IOException | RCException e) {
			// the device's notification reaches the event thread before the failure is seen here
			fire(c -> {
			});
			// A refusal from the device ends the whole scan; any other failure only marks this
			// target.
			if (refusal[0] != null) {
				fire(c -> c.onNotification(refusal[0]));
				stop();
			} else {
				fire(c -> c.setText(id, NO_VIDEO));
			}
		} finally {
			// Runs on every path, including timeout, failure and interrupt.
			session.disconnect();
		}
	}

	/**
	 * Stays on the target for the interval, or until paused or stopped.
	 */
	private synchronized void stay() throws InterruptedException {
		// The stay has a fixed end, so early wake-ups don't lengthen it: with 10000 ms, a wake at
		// 3000 ms waits 7000 ms more. An interval of 0 or less skips the stay.
		long end = System.currentTimeMillis() + intervalMs;
		for (long left = intervalMs; left > 0 && !paused && !stopped; left = end - System.currentTimeMillis()) {
			wait(left);
		}
	}

	/**
	 * Tells the frame's callback, then the grid's, on the event thread, and waits for them.
	 */
	private void fire(Consumer<ScanCallback> step) throws InterruptedException {
		try {
			// Blocks the cycle thread until the callbacks have run. Only the cycle thread calls
			// fire; invokeAndWait throws an Error when called on the event thread.
			SwingUtilities.invokeAndWait(() -> {
				for (ScanCallback c : new ScanCallback[] { callback, view }) {
					if (c != null) {
						step.accept(c);
					}
				}
			});
		} catch (InvocationTargetException e) {
			// Only InterruptedException is caught in run, so a callback's exception ends the cycle
			// thread, after the session is disconnected.
			throw new IllegalStateException(e.getCause());
		}
	}
}
