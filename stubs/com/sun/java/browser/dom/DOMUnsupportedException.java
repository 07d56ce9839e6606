// Stand-in for the browser plug-in's "no DOM service" error, which Java 17 and this build do not have.
package com.sun.java.browser.dom;

public class DOMUnsupportedException extends Exception {
}
