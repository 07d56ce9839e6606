package talretro.impl;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;

public class ImageFile extends RedirectableObject {

    private File file;
    public ImageFile(File file){
        super();
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getDescription() {
        return file.getName();
    }
    
    @Override
    public String getPath() {
        // Returns a translated category label, not the file's location, so all image files share
        // one path value.
        return Messages.get("Image File");
    }

    /**
     * Test image file and return its DriveType
     */
    @Override
    public TalreTro.DriveType mount(Logger log) throws IOException, VirtualMediaException {
        // Opens, probes and closes a read-only redirection only to learn the drive type; a probe
        // that throws closes it too.
        RedirectedObject ro = RedirectedObject.create(this,true,log);
        ro.open();
        try {
            ro.probe();
            return ro.getDriveType();
        } finally {
            ro.close();
        }
    }
}
