package platform.core;

import java.util.Properties;

/**
 * The running JVM's version; isJava15 and isJava17 mean 1.5 or later and 1.7 or later.
 */
public class JVMVersionInfo {
    private final int version;

    private JVMVersionInfo(int version) {
        this.version = version;
    }

    public static Properties getSystemProperties() {
        return System.getProperties();
    }

    public static JVMVersionInfo getJVMVersionInfo() {
        // feature() gives the major number, 17 on Java 17; it is at least 9 wherever
        // Runtime.version exists, so both checks return true.
        return new JVMVersionInfo(Runtime.version().feature());
    }

    public boolean isJava15() {
        return version >= 5;
    }

    public boolean isJava17() {
        return version >= 7;
    }
}
