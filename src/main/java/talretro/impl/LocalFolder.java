/*
 * Wraps a local directory as a RedirectableObject whose name and description are both the folder's
 * own name and whose path is the localized "Local Folder" label.
 */
package talretro.impl;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;

public class LocalFolder extends RedirectableObject {

    private File folder;
    public LocalFolder(File folder) {
        super();
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }
    
    @Override
    public String getDescription() {
        return folder.getName();
    }

    @Override
    public String getPath() {
        return Messages.get("Local Folder");
    }

    @Override
    public String getName() {
        return folder.getName();
    }

    /**
     * A local folder is always reported as DriveType.REMOVABLE
     */
    @Override
    public TalreTro.DriveType mount(Logger log) throws IOException, VirtualMediaException {
        // Nothing is probed or opened, so a missing or unreadable folder is still reported as
        // REMOVABLE.
        return TalreTro.DriveType.REMOVABLE;
    }

}
