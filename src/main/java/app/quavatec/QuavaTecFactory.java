/*
 * Supplies the QuavaTecImpl audio core and passes the logger through to it.
 */
package app.quavatec;

import java.util.logging.Logger;

import app.platform.quavatec.impl.QuavaTecImpl;

public class QuavaTecFactory {
    public static QuavaTec create(Logger log) {
        return new QuavaTecImpl(log);
    }
}
