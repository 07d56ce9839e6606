// Stand-in for the browser plug-in's DOM accessor, which Java 17 and this build do not have.
package com.sun.java.browser.dom;

public interface DOMAccessor {
}
