/*
 * Extends Connection with a timer that, from construction until close, reads the input and output
 * speeds each second and reports them through the ConnectionEventDispatcher.
 */
package app.obmevex.impl;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import nn.pp.core.base.Connection;

public class TrafficMonitor extends Connection {
	private Timer timer = new Timer("Traffic");
	
	public TrafficMonitor(Logger logger, X509TrustManager trustManager, final ConnectionEventDispatcher dispatcher) {
		super(logger, trustManager);
		// report the traffic speed once per second
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int in = 0;
				int out = 0;
				// The speeds are read under connectionLock but reported after the lock is
				// released; a stream that is null reports 0.
				synchronized (connectionLock) {
					if (input != null) {
						in = input.getReadSpeed();
					}
					if (output != null) {
						out = output.getWriteSpeed();
					}
				}
				dispatcher.notifyIncomingTrafficSpeed(in);
				dispatcher.notifyOutgoingTrafficSpeed(out);
			}
		}, 1000, 1000);
	}
	
	@Override
	public void close() {
		if (timer != null) {
			// The timer thread is not a daemon, so it keeps running until this cancel.
			timer.cancel();
		}
		super.close();
	}
}
