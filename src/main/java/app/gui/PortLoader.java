package app.gui;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import nn.pp.common.ConnectionParameters;
import nn.pp.common.ConsoleContext;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.PortConnection;

/**
 * Opens one port's console window for a launcher and stands for it in the launcher's maps. The
 * launcher's callbacks name the port by the key the loader is registered under: the one given by
 * setPortKey, else the channel name.
 */
public class PortLoader {
    /**
     * Shared with every window this loader opens, so setHost changes the host that object holds
     * for all of them.
     */
    private final ConnectionParameters parameters;
    private final AppCallback app;
    private final PortConnection portConnection;
    private final String channelName;
    /**
     * Read and written only under this object's lock, through getPortKey and setPortKey.
     */
    private String portKey;
    /**
     * Volatile because the launcher sets these from its own threads while other threads read them.
     */
    private volatile String portType;
    private volatile int state;
    private volatile boolean ready;
    private KvmClientFrame frame;

    /**
     * props carries the channel name under "portName". The console context and the launcher's
     * parameter map are not read by the session.
     */
    public PortLoader(ConnectionParameters parameters, AppCallback app, ConsoleContext context,
            Hashtable<String, String> props, LinkedHashMap<String, String> paramValueMap, PortConnection portConnection) {
        this.parameters = parameters;
        this.app = app;
        this.portConnection = portConnection;
        // Null when props has no "portName"; getPortKey then returns null until setPortKey gives a
        // key.
        this.channelName = props.get("portName");
    }

    /**
     * For a launcher that parses its parameters itself: they come from the handler.
     */
    public PortLoader(ParameterHandler handler, AppCallback app, ConsoleContext context,
            Hashtable<String, String> props, LinkedHashMap<String, String> paramValueMap, PortConnection portConnection) {
        this(handler.getParameters(), app, context, props, paramValueMap, portConnection);
    }

    public ConnectionParameters getParameters() {
        return parameters;
    }

    public void setHost(String host) {
        parameters.host = host;
    }

    public String getChannelName() {
        return channelName;
    }

    public synchronized String getPortKey() {
        // The channel name stands in until a key is set, so a key set later changes the name the
        // callbacks use.
        return portKey != null ? portKey : channelName;
    }

    public synchronized void setPortKey(String portKey) {
        this.portKey = portKey;
    }

    /**
     * The port's type as the launcher named it (KVM, VM, ...).
     */
    public String getPortType() {
        return portType;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    /**
     * The launcher's mark of where the port stands: 1 connected, 2 connecting, 3 switching.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Marks the port as switched to its target, so its window may be shown with its group.
     */
    public void onInitialSwitch() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public KvmClientFrame getFrame() {
        return frame;
    }

    /**
     * Opens the console on a thread of its own; for callers on the event thread.
     */
    public void start() {
        // The frame is built before the thread starts, and Thread.start makes it visible to the
        // new thread.
        createFrame();
        new Thread(new Runnable() {
            public void run() {
                frame.connect();
            }
        }, "Port " + getPortKey()).start();
    }

    /**
     * Opens the console and returns once the session is up or has failed.
     */
    public void connect() {
        // Blocks the calling thread for the whole connect, so event-thread callers use start
        // instead.
        createFrame();
        frame.connect();
    }

    /**
     * Ends the session and closes the window; the launcher hears of it with the flag, which asks it
     * to take the port's group down too.
     */
    public void disconnect(boolean disconnect) {
        // Does nothing before start or connect has built a window.
        if (frame != null) {
            frame.disconnect(disconnect);
        }
    }

    private void createFrame() {
        Runnable create = new Runnable() {
            public void run() {
                frame = new KvmClientFrame(PortLoader.this, app, parameters, portConnection);
            }
        };
        // The window must be built on the event thread, and invokeAndWait throws when called from
        // that thread, so it runs directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            create.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(create);
            } catch (InterruptedException | InvocationTargetException e) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE, "Could not open the console window", e);
                // Rethrown so start and connect stop here rather than go on with no window.
                throw new IllegalStateException(e);
            }
        }
    }
}
