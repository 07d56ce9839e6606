/*
 * Looks up a port's loader by ID while holding the applet's lock. If a loader is registered, it
 * logs the port and disconnects it after the lock is released. An ID with no loader does nothing.
 */
package nn.pp.remoteconsole;

import java.util.logging.Level;

import app.gui.PortLoader;
import nn.pp.logging.RemoteConsoleLogger;

class PortDestroyTask extends AppletTask
{
    private final String portId;
    
    public PortDestroyTask(RemoteConsoleApplet ra, String id)
    {
        super(ra);
        portId = id;
    }
    
    public void run()
    {
        PortLoader loader = null;
        
        synchronized (applet)
        {
            loader = applet.getLoaderList().get(portId);
        }
        
        if (loader != null)
        {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Destroying port " + portId);
            loader.disconnect(false);
        }
    }
}
