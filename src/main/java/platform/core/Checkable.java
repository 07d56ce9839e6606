/*
 * Declares a single method, isValid, for objects that report their own validity.
 */
package platform.core;

public interface Checkable {
    boolean isValid();
}
