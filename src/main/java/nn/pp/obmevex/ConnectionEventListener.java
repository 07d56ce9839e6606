/*
 * Callbacks for a session's connection side, from link state and port choice to users, monitor and
 * exclusive modes, device facts, traffic rates and chat; CoreEventListener implements each with an
 * empty body, so a subclass can override only some.
 */
package nn.pp.obmevex;

import java.util.List;
import java.util.Locale;

/**
 * Connection events of a session: state, port list, users, modes, device data and traffic.
 */
public interface ConnectionEventListener {

    public void disconnected(Exception ex);

    public void connected();

    /**
     * Returns the number of the port to open, or null.
     */
    public String portListChanged(List<PortConnection> ports);

    public void serverSessionIdChanged(int id);

    public void connectedUsersChanged(int users);

    public void monitorModePermissionChanged(boolean permission);

    public void monitorModeChanged(boolean monitorMode);

    public void exclusiveModePermissionChanged(boolean permission);

    public void exclusiveModeChanged(boolean exclusiveMode);

    public void languageChanged(Locale language);

    public void protocolVersionChanged(String protocolVersion);

    public void deviceNameChanged(String name);

    /**
     * Both traffic rates are in bytes per second, and framesPerSecond counts frames per second,
     * all as ints.
     */
    public void incomingTrafficSpeed(int bytesPerSec);

    public void outgoingTrafficSpeed(int bytesPerSec);

    public void framesPerSecond(int fps);

    public void chatWelcomeChanged(String message);

    public void newChatMessage(String message);

    public void cimLanguageOptionsSupported(boolean supported);

    public void ethernetGigabitSupported(boolean supported);
}
