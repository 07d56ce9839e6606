package nn.pp.remoteconsole;

import java.util.ArrayList;
import java.util.logging.Level;

import nn.pp.logging.RemoteConsoleLogger;

/**
 * The main applet thread.
 * <p/>
 * Waits for a notification on the applet, then runs the queued commands
 * (connect port, destroy, switch port, launch scans, ...).
 */
class AppletThread extends Thread {
    /**
     * Commands run outside the applet lock so producers are not blocked while tasks execute.
     */
    private RemoteConsoleApplet applet = null;
    private boolean stopped = false;
    private ArrayList<AppletTask> queuedCommands = new ArrayList<AppletTask>();
    private ArrayList<AppletTask> executingCommands = new ArrayList<AppletTask>();

    public AppletThread(RemoteConsoleApplet applet) {
        this.applet = applet;
        setName("AppletThread");
    }

    /**
     * Not synchronized itself; callers have to hold the applet lock, as the queue is swapped under
     * that lock in run().
     */
    public void addCommand(AppletTask command) {
        queuedCommands.add(command);
    }

    @Override
    public void run() {
        while (!stopped) {
            synchronized (applet) {
                try {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Applet Thread Waiting......");
                    // Waits for a notify on the applet unless commands are queued already, so a
                    // command queued before this thread first waits is not left for the next one.
                    if (queuedCommands.isEmpty())
                        applet.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE, "Interrupted exception while thread waiting...", e);
                }
                // Queued commands are moved to a separate list, so new ones can be queued while
                // this batch runs.
                executingCommands.clear();
                executingCommands.addAll(queuedCommands);
                queuedCommands.clear();
            }
            for (AppletTask command : executingCommands) {
                // A stop request ends the batch early; the commands still left in it are dropped.
                if (stopped) {
                    break;
                }
                try {
                    // One failing command is logged and does not stop the rest.
                    command.run();
                } catch (Exception ex) {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE, "Error executing command", ex);
                }
            }
        }
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Applet thread stopped...");
    }

    /**
     * Not volatile; the loop only looks at it after wake-ups and between commands.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

}
