/*
 * Lets the console window reach the launcher that started it: the window reports session events
 * through the jac calls and asks for screens, documents and full-screen changes. KvmClientFrame
 * calls jacConnected then jacInitialSwitched after a successful open, jacSwitched after a port
 * switch, and jacDisconnected once when it closes. The port-keyed calls receive the loader's port
 * key.
 */
package app.gui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import nn.pp.common.ConnectionParameters;
import nn.pp.common.ConsoleContext;
import nn.pp.common.RemoteConsoleParameters;
import nn.pp.obmevex.IKvmPort;

/**
 * What a launcher (application, JNLP application or applet) offers to the port loaders and
 * console windows it starts. The port-keyed calls take the key the loader is registered under.
 */
public interface AppCallback {
    /**
     * Called once the session is open, immediately before jacInitialSwitched with the same key.
     */
    public void jacConnected(String port);

    /**
     * The flag is true when the user exits or closes the window. It is false when the session
     * drops, fails to open, or is released with the launcher.
     */
    public void jacDisconnected(String port, boolean disconnect);

    /**
     * Receives the old port number and the new connection's port number, after the new session has
     * opened.
     */
    public void jacSwitched(String fromPort, String toPort);

    public void jacInitialSwitched(String port);

    /**
     * Called by the window whose single mouse cursor mode was just turned off.
     */
    public void singleMouseModeLeft(String port);

    public IKvmPort.KvmPermission getKvmPermission(String permission);

    public IKvmPort.VmPermission getVMPermission(String permission);

    public IKvmPort.KvmPermission getMostRestrictiveKvmPermission(String[] permissions);

    public IKvmPort.VmPermission getMostRestrictiveVMPermission(String[] permissions);

    public boolean getVMPortType(String portType);

    public String getAppId();

    public LinkedHashMap<String, String> getParamValueMap();

    public ConnectionParameters getParameters();

    public ConsoleContext getContext();

    public String useSSLForProxy();

    public String getRDMSession(int index);

    public HashMap<String, PortLoader> getLoaderList();

    public HashMap<PortLoader, List<PortLoader>> getPrimaryToSecondaryMap();

    public HashMap<PortLoader, PortLoader> getSecondaryToPrimaryMap();

    /**
     * True as the window's content moves to the full-screen frame, false once it is back in the
     * window.
     */
    public void launchFullScreen(boolean fullScreen);

    public void setLookAndFeel();

    public void embedConsolePanel(Container consolePanel, RemoteConsoleMenuBar menuBar, VideoToolBar videoToolBar,
            RemoteStatusPanel statusPanel);

    public void makeVisible(boolean visible);

    public void reValidate();

    public void showDocument(URL url);

    public void moveBrowserWindow(int x, int y);

    /**
     * A console window places itself within these bounds, at its column and row of the group.
     */
    public GraphicsConfiguration getCurrentGraphicsConfiguration();

    public void launchScanFrame(ArrayList<RemoteConsoleParameters> scanParams, HashMap<String, String> portTypes,
            HashMap<String, String> permissions, HashMap<String, Integer> kvmLevels, HashMap<String, Integer> vmLevels,
            HashMap<String, Integer> vmPortTypes, HashMap<String, List<RemoteConsoleParameters>> secondaryParams);

    public boolean isCcLaunch();
}
