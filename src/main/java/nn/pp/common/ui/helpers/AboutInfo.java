/*
 * Interface constants hold texts passed through Messages.get once when the interface initializes,
 * plus callbacks for showing a package's name, version and license and for setting a cursor.
 */
package nn.pp.common.ui.helpers;

import java.awt.Cursor;
import platform.core.Messages;

public interface AboutInfo
{
    String COPYRIGHT_TEXT = Messages.get("Copyright (C) 2004-2016 Cydavik Computer, Inc.  All rights reserved.");
    String NO_PACKAGES_TEXT = Messages.get("No open source packages listed.");

    void showDetails(String name, String version, String license);

    void setCursor(Cursor cursor);

        double SCALE = 0.8;
        int COUNT = 6;
    /**
     * Interface fields are static final, so every user shares this one wait cursor.
     */
    Cursor CURSOR = new Cursor(Cursor.WAIT_CURSOR);
}
