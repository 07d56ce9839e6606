package nn.pp.talretro;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;

import platform.core.Messages;
import platform.core.OsUtil;
import talretro.impl.MacDriveEnumerator;
import talretro.impl.DriveEnumeratorImpl;
import talretro.impl.ImageFile;
import talretro.impl.LinuxDriveEnumerator;
import talretro.impl.LocalFolder;
import talretro.impl.ObjectRegistry;

/**
 * This class represents a redirectable media object, like an image file, a local folder or a drive.
 * To get a list of all redirectable objects on this PC, use the
 * {@link #discover(java.util.logging.Logger)} factory method.
 *
 */
public abstract class RedirectableObject
{
    /**
     * Picks a platform-specific loader, checking Windows, Linux and Mac OS X in that order; any
     * other OS uses ObjectRegistry. Every call creates a new loader and scans again.
     */
    public static List<RedirectableObject> discover(final Logger log)
    {
        final RedirectableObjectLoader loader;

        if(OsUtil.isWindows())
        {
            loader = new DriveEnumeratorImpl();
        } else if(OsUtil.isLinux())
        {
            loader = new LinuxDriveEnumerator();
        } else if(OsUtil.isMacOsX())
        {
            loader =  new MacDriveEnumerator();
        } else // UKNKOWN
        {
            loader =  new ObjectRegistry();
        }
        return loader.load(log);
    }

    /**
     * Creates a RedirectableObject instance for an image file
     *
     * @param imageFile the imagefile
     * @return a redirectable object.
     */
    public static RedirectableObject ofLocalFile(final File imageFile)
    {
        // Wraps the file without checking that it exists.
        return new ImageFile(imageFile);
    }

    /**
     * Wraps a local folder as a LocalFolder object.
     */
    public static RedirectableObject ofLocalFolder(final File localFolder)
    {
        return new LocalFolder(localFolder);
    }

    /**
     * Obtains a user-friendly name for this redirectable object.
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * Obtains the user-friendly description of this redirectable object.
     *
     * @return the description
     */
    public abstract String getDescription();

    /**
     * Obtains a path to this redirectable object.
     *
     * @return the path to this object
     */
    public abstract String getPath();

    /**
     * Tries to mount this redirectable object.
     *
     * @param log a log to report errors
     * @return the drive type
     * @throws IOException
     * @throws VirtualMediaException
     */
    public abstract TalreTro.DriveType mount(final Logger log) throws IOException, VirtualMediaException;

    /**
     * Formats the object as "path - name"; the pattern goes through Messages.get, so a translated
     * pattern may change the layout.
     */
    @Override
    public String toString()
    {
        // MessageFormat treats single quotes specially, so any translated pattern must escape
        // them.
        return MessageFormat.format(Messages.get("{0} - {1}"), getPath(), getName());
    }
}
