// Stand-in for the browser plug-in's DOM service, which Java 17 and this build do not have.
// There is no browser here, so getService always reports the service as unsupported.
package com.sun.java.browser.dom;

public abstract class DOMService {
    public static DOMService getService(Object obj) throws DOMUnsupportedException {
        throw new DOMUnsupportedException();
    }

    public abstract Object invokeAndWait(DOMAction action) throws DOMAccessException;
}
