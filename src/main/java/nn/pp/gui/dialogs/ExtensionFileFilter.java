/*
 * Provides a Swing file-chooser filter built either from a numeric preset or from a caller's
 * description and extension list. The constructors only set the two fields, which accept and
 * getDescription then read, and both methods treat the first extension as special.
 */
package nn.pp.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import platform.core.Messages;

public class ExtensionFileFilter extends FileFilter {
   private String description;
   private String[] extensions;
   public static final int ALL_TYPE = 0;
   public static final int XML_TYPE = 1;
   public static final int ISO_TYPE = 2;
   public static final int GIF_TYPE = 3;
   public static final int JPG_TYPE = 4;
   public static final int JPEG2000_TYPE = 5;

   /**
    * Any number other than 1 to 5, including ALL_TYPE, reaches the default branch and gives a
    * filter that matches every file.
    */
   public ExtensionFileFilter(int fileFilterType) {
      switch(fileFilterType) {
      case XML_TYPE:
         this.description = Messages.get("XML");
         this.extensions = new String[]{"xml"};
         break;
      case ISO_TYPE:
         this.description = Messages.get("ISO Image");
         this.extensions = new String[]{"iso"};
         break;
      case GIF_TYPE:
         this.description = Messages.get("GIF");
         this.extensions = new String[]{"gif"};
         break;
      case JPG_TYPE:
         this.description = Messages.get("JPG");
         this.extensions = new String[]{"jpg", "jpeg", "jpe"};
         break;
      case JPEG2000_TYPE:
         this.description = Messages.get("JPEG 2000");
         this.extensions = new String[]{"jp2"};
         break;
      default:
         this.description = Messages.get("All");
         this.extensions = new String[]{"*"};
      }

   }

   /**
    * The array is kept as given. accept and getDescription read its first element, so at least one
    * extension is expected, and a first element of "*" makes the filter accept every file.
    */
   public ExtensionFileFilter(String description, String... extensions) {
      this.description = description;
      this.extensions = extensions;
   }

   public String[] getExtensions() {
      return this.extensions;
   }

   @Override
   public boolean accept(File f) {
      // Directories always pass, so the user can still browse into them.
      if (f.isDirectory()) {
         return true;
      } else if (this.extensions[0].equals("*")) {
         return true;
      } else {
         for(int i = 0; i < this.extensions.length; ++i) {
            // Only the file name is lowercased, so "Photo.JPEG" becomes "photo.jpeg" and matches
            // "jpeg" from JPG_TYPE.
            if (f.getName().toLowerCase().endsWith("." + this.extensions[i])) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public String getDescription() {
      // For JPG_TYPE this yields the looked-up description followed by " Files (*.jpg, *.jpeg,
      // *.jpe)".
      StringBuffer sb = new StringBuffer(this.description + " Files (*." + this.extensions[0]);

      for(int i = 1; i < this.extensions.length; ++i) {
         sb.append(", *." + this.extensions[i]);
      }

      sb.append(")");
      return sb.toString();
   }
}
