/*
 * Turns connection-side changes into ConnectionEventListener calls. Each notify method captures
 * its argument, wraps one listener call in an anonymous task and hands that task to the inherited
 * dispatch. Strings, locales and the port list are copied on the calling thread first. Most
 * methods pass a power-of-two second argument that related events share, such as 8 for both
 * monitor-mode calls and 256 for the three rate figures. The port-list change is the one call that
 * returns a value: the String a listener produced.
 */
package app.obmevex.impl;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.ConnectionEventListener;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.PortConnection;

public class ConnectionEventDispatcher extends ListenerDispatcher {

	/**
	 * Like notifyConnected, this passes no second argument to dispatch; ex is passed on as given,
	 * so a null reaches listeners unchanged.
	 */
	public void notifyDisconnected(final Exception ex) {
		this.dispatch(new ConnectionEventBase() {

			@Override
			public void run() {
				((ConnectionEventListener) listener).disconnected(ex);
			}
		});
	}

	public void notifyConnected() {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).connected();
			}
		});
	}

	/**
	 * Every port is wrapped in a new PortConnection inside a fresh Vector, so listeners get that
	 * list and never the caller's portList. An empty portList yields an empty list, and a null one
	 * throws NullPointerException in the loop.
	 */
	public String notifyPortListChanged(List<? extends IKvmPort> portList) {
		final List connections = new Vector();
		for (IKvmPort port : portList) {
			connections.add(new PortConnection(port));
		}
		
		// The value the Query's dispatch returns is cast to String, so a listener answer of
		// another type throws ClassCastException here.
		String portNumber = (String) new Query<>().dispatch(new PortListTask() {
			
			@Override
			public void run() {
				// Unlike the other tasks, this one reads the receiver field and stores the
				// listener's answer in result instead of only making a call.
				result = ((ConnectionEventListener) receiver).portListChanged(connections);
			}
		}, 1);
		
		if (portNumber != null) {
			return portNumber;
		}
		
		return null;
	}

	public void notifyServerSessionIdChanged(final int id) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).serverSessionIdChanged(id);
			}
		}, 2);
	}

	public void notifyConnectedUsersChanged(final int users) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).connectedUsersChanged(users);
			}
		}, 4);
	}

	public void notifyMonitorModePermissionChanged(final boolean permission) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).monitorModePermissionChanged(permission);
			}
		}, 8);
	}

	public void notifyMonitorModeChanged(final boolean monitorMode) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).monitorModeChanged(monitorMode);
			}
		}, 8);
	}

	public void notifyExclusiveModePermissionChanged(final boolean permission) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).exclusiveModePermissionChanged(permission);
			}
		}, 16);
	}

	public void notifyExclusiveModeChanged(final boolean exclusiveMode) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).exclusiveModeChanged(exclusiveMode);
			}
		}, 16);
	}

	public void notifyLanguageChanged(final Locale l) {
		// Listeners get the Locale that LocaleHelper.copy returns, taken before dispatch, rather
		// than l itself.
		final Locale copy = LocaleHelper.copy(l);
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).languageChanged(copy);
			}
		}, 32);
	}

	public void notifyProtocolVersionChanged(String protocolVersion) {
		// new String throws NullPointerException on a null argument, so a null never reaches
		// dispatch; the device name and both chat messages behave the same way.
		final String copy = new String(protocolVersion);
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).protocolVersionChanged(copy);
			}
		}, 64);
	}

	public void notifyDeviceNameChanged(String name) {
		final String copy = new String(name);
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).deviceNameChanged(copy);
			}
		}, 128);
	}

	/**
	 * The three rate figures all pass 256. TrafficMonitor calls this method and
	 * notifyOutgoingTrafficSpeed once a second.
	 */
	public void notifyIncomingTrafficSpeed(final int bytesPerSec) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).incomingTrafficSpeed(bytesPerSec);
			}
		}, 256);
	}

	public void notifyOutgoingTrafficSpeed(final int bytesPerSec) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).outgoingTrafficSpeed(bytesPerSec);
			}
		}, 256);
	}

	public void notifyFramesPerSecond(final int fps) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).framesPerSecond(fps);
			}
		}, 256);	
	}

	public void notifyChatWelcomeChanged(String message) {
		final String copy = new String(message);
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).chatWelcomeChanged(copy);
			}
		}, 512);
	}

	public void notifyNewChatMessage(String message) {
		final String copy = new String(message);
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).newChatMessage(copy);
			}
		}, 512);
		
	}

	/**
	 * 2048 and 4096 continue the doubling; no method in this class passes 1024.
	 */
	public void notifyCimLanguageOptionsSupported(final boolean supported) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).cimLanguageOptionsSupported(supported);
			}
		}, 2048);
	}

	public void notifyEthernetGigabitSupported(final boolean supported) {
		this.dispatch(new ConnectionEventBase() {
			@Override
			public void run() {
				((ConnectionEventListener) listener).ethernetGigabitSupported(supported);
			}
		}, 4096);
	}
}
