// Stand-in for the web page that hosts the applet and the browser under it (no browser runs a Java
// plug-in on Java 17): it gives the applet its parameters and the page's window, loads it (init,
// start), makes the page's calls named on its command line, and prints each call the applet makes
// back to the page and each document it asks the browser to show.
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import netscape.javascript.JSObject;
import nn.pp.remoteconsole.RemoteConsoleApplet;

/**
 * The applet's parameters are the system properties applet.NAME, e.g. -Dapplet.HOST=127.0.0.1
 * -Dapplet.PORT=5950 -Dapplet.USERNAME=admin -Dapplet.PASSWORD=secret. Each argument is one call of
 * the page: the applet method's name and its arguments, split by commas, an array's items split by
 * semicolons, e.g. "connect,0,,0,P_1,Server 1,KVM,cc" or
 * "scan,0;1,P_1;P_2,Server 1;Server 2,KVM;KVM,cc;cc". page.pause (3000) milliseconds pass before each
 * call, as the user takes time to click. Prints "page: NAME" for each function the applet calls on
 * the page and "page: showDocument URL TARGET".
 */
public class AppletPageStandIn extends JSObject implements AppletStub, AppletContext {
    private final Map<String, String> parameters;
    private final Consumer<String> out;

    public static void main(String[] args) throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("applet.")) {
                parameters.put(name.substring(7), System.getProperty(name));
            }
        }
        RemoteConsoleApplet applet = new AppletPageStandIn(parameters, System.out::println).load();
        for (String call : args) {
            Thread.sleep(Long.getLong("page.pause", 3000));
            call(applet, call.split(",", -1));
        }
    }

    public AppletPageStandIn(Map<String, String> parameters, Consumer<String> out) {
        this.parameters = parameters;
        this.out = out;
    }

    /**
     * What the browser does as the page loads: the applet gets its stub and the page's window, then
     * init and start.
     */
    public RemoteConsoleApplet load() {
        final JSObject window = this;
        RemoteConsoleApplet applet = new RemoteConsoleApplet() {
            {
                appletWindow = window;
            }
        };
        applet.setStub(this);
        applet.init();
        applet.start();
        return applet;
    }

    /**
     * Calls the applet's public method of the name and the number of arguments, each argument
     * taken as the parameter's type: text, number, or their arrays.
     */
    private static void call(RemoteConsoleApplet applet, String[] call) throws Exception {
        for (Method method : RemoteConsoleApplet.class.getMethods()) {
            if (method.getName().equals(call[0]) && method.getParameterCount() == call.length - 1) {
                Object[] values = new Object[call.length - 1];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String value = call[i + 1];
                    values[i] = type == int.class ? Integer.valueOf(value)
                            : type == String[].class ? value.split(";", -1)
                            : type == int[].class ? Arrays.stream(value.split(";")).mapToInt(Integer::parseInt).toArray()
                            : value;
                }
                Object result = method.invoke(applet, values);
                if (result != null) {
                    System.out.println("applet: " + call[0] + " " + result);
                }
                return;
            }
        }
        System.out.println("page: the applet has no " + call[0] + " of " + (call.length - 1) + " arguments");
    }

    /** The page's function of the name is called. */
    @Override
    public Object call(String name, Object... args) {
        out.accept("page: " + name + (args != null && args.length > 0 ? " " + Arrays.toString(args) : ""));
        // Every page function gives null here, where a browser returns the function's result.
        return null;
    }

    @Override
    public void showDocument(URL url, String target) {
        out.accept("page: showDocument " + url + " " + target);
    }

    @Override
    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    @Override
    public String getParameter(String name) {
        return parameters.get(name);
    }

    /** The page comes from the device, whose host is the HOST parameter's. */
    @Override
    public URL getCodeBase() {
        try {
            return new URL("http", parameters.getOrDefault("HOST", "127.0.0.1"), "/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public URL getDocumentBase() {
        return getCodeBase();
    }

    @Override
    public AppletContext getAppletContext() {
        return this;
    }

    @Override
    public boolean isActive() {
        // This is always true here, even during init. A browser's stub reports an applet active
        // only from just before start until just before stop.
        return true;
    }

    @Override
    public void appletResize(int width, int height) {
    }

    // The rest of the page's window, the stub and the browser: the applet uses none of it.

    @Override
    public Object eval(String s) {
        return null;
    }

    @Override
    public Object getMember(String name) {
        return null;
    }

    @Override
    public void setMember(String name, Object value) {
    }

    @Override
    public void removeMember(String name) {
    }

    @Override
    public Object getSlot(int index) {
        return null;
    }

    @Override
    public void setSlot(int index, Object value) {
    }

    @Override
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    @Override
    public Image getImage(URL url) {
        return null;
    }

    @Override
    public Applet getApplet(String name) {
        return null;
    }

    @Override
    public Enumeration<Applet> getApplets() {
        // A browser's context lists the applets on the page, this one among them; this one lists
        // none.
        return Collections.emptyEnumeration();
    }

    @Override
    public void showStatus(String status) {
    }

    @Override
    public void setStream(String key, InputStream stream) {
    }

    @Override
    public InputStream getStream(String key) {
        return null;
    }

    @Override
    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
