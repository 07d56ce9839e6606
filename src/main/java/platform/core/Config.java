/*
 * Holds the default port number, 10001, as an interface constant.
 */
package platform.core;

public interface Config {
    public static final int defaultPort = 10001;
}
