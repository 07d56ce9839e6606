package nn.pp.common.ui.helpers;

import java.util.Properties;

import platform.core.JVMVersionInfo;
import platform.core.Messages;

/**
 * Gathers the About details in the background and hands them to the dialog with the client's
 * version: the Java runtime and virtual machine it runs on. The open source package list the keys
 * belong to is not part of this client, so the dialog says that none is listed.
 */
public class AboutInfoLoader extends BackgroundTask {
    private final AboutInfo info;
    private final String version;

    /**
     * The keys are those of the package list, which this client does not have; they are not used.
     */
    public AboutInfoLoader(AboutInfo info, String primaryKey, String secondaryKey, String version) {
        // The two keys are dropped; only info and version are kept.
        this.info = info;
        this.version = version;
    }

    public void load() {
        execute();
    }

    public Object compute() {
        Properties system = JVMVersionInfo.getSystemProperties();
        // A property the runtime lacks shows as "null" in the text, as string concatenation gives.
        return Messages.get("Java Runtime : ") + system.getProperty("java.runtime.name") + " "
                + system.getProperty("java.runtime.version") + "\n"
                + Messages.get("Java VM : ") + system.getProperty("java.vm.name") + " "
                + system.getProperty("java.vm.version");
    }

    public void runTask() {
        // The cast holds because compute() always returns a String.
        info.showDetails((String) getValue(), version, AboutInfo.NO_PACKAGES_TEXT);
    }
}
