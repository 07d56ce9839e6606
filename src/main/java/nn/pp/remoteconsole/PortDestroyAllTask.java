/*
 * Disconnects every port currently registered with the applet.
 */
package nn.pp.remoteconsole;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import app.gui.PortLoader;
import nn.pp.logging.RemoteConsoleLogger;

class PortDestroyAllTask extends AppletTask {

    public PortDestroyAllTask(RemoteConsoleApplet applet) {
        super(applet);
    }

    @Override
    public void run() {
        Map<String, PortLoader> loaders;
        synchronized (applet) {
            // Copies the map under the lock, so the disconnect loop neither holds the lock nor
            // iterates the live loader list.
            loaders = new HashMap<String, PortLoader>(applet.getLoaderList());
        }
        for (Map.Entry<String, PortLoader> e : loaders.entrySet()) {
            String portNo = e.getKey();
            PortLoader loader = e.getValue();
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Destroying port " + portNo);
            loader.disconnect(false);
        }
    }
}
