/*
 * Reports which operating system the JVM runs on by testing prefixes of the os.name system
 * property. The two grouping checks at the end only combine the single-system tests.
 */
package platform.core;

public class OsUtil {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private OsUtil() {
    }

    /**
     * Any name starting with Mac matches, so this check is broader than isMacOsX.
     */
    public static boolean isMac() {
        return System.getProperty("os.name").startsWith("Mac");
    }

    public static boolean isMacOsX() {
        return System.getProperty("os.name").startsWith("Mac OS X");
    }

    public static boolean isSolaris() {
        return System.getProperty("os.name").startsWith("Sun");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    public static boolean isLinux() {
        return System.getProperty("os.name").startsWith("Linux");
    }

    /**
     * Solaris counts here only when os.name starts with Sun.
     */
    public static boolean isUnixLike() {
        return isSolaris() || isLinux() || isMacOsX();
    }

    public static boolean isDesktopOs() {
        return isWindows() || isLinux() || isMacOsX();
    }
}
