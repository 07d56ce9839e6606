package app.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import nn.pp.gui.dialogs.ExtensionFileFilter;
import platform.core.Messages;
import nn.pp.gui.dialogs.OptionDialogs;
import nn.pp.obmevex.ObmeVex;

/**
 * Saves the current snapshot to an image file or copies it to the clipboard. Errors are reported
 * in a message box titled with the frame's title.
 */
public class ScreenshotSaver {
    private JFrame frame;
    private static final String defaultExtension = "png"; //$NON-NLS-1$
    private ObmeVex obmeVex;

    /**
     * Constructor.
     *
     * @param frame the frame that will be the parent of the file dialog
     * @param obmeVex the {@link ObmeVex} instance to retrieve snapshots from
     */
    public ScreenshotSaver(JFrame frame, ObmeVex obmeVex) {
        this.frame = frame;
        this.obmeVex = obmeVex;
    }

    /**
     * Returns the {@link JFileChooser#getSelectedFile()} with the proper extension set for the
     * currently selected file filter.
     *
     * @param jfc the File Chooser
     * @return the file with the selected extension or the same file if none was set
     */
    private File getFileWithExtension(JFileChooser jfc) {
        // The cast holds because only ExtensionFileFilter instances are added and the accept-all
        // filter is disabled. Only the first extension of the filter is used.
        ExtensionFileFilter eff = (ExtensionFileFilter) jfc.getFileFilter();
        File file = jfc.getSelectedFile();

        String selectedExtension = eff == null ? defaultExtension : eff.getExtensions()[0];

        String acceptName = file.getName();

        // Is the extension missing or is the extension different from the one of the selected filter?
        // If so, use the extension from the filter
        if (!acceptName.toLowerCase().endsWith("." + selectedExtension)) { //$NON-NLS-1$
            acceptName = acceptName + "." + selectedExtension; //$NON-NLS-1$
            file = new File(file.getParent(), acceptName);
        }

        return file;
    }

    /**
     * Opens a confirmation dialog warning the user he's going to overwrite a file.
     *
     * @param file the file being overwritten
     * @param jfc the {@link JFileChooser} instance that acts as the parent component
     *
     * @return {@link JOptionPane#YES_OPTION} or {@link JOptionPane#NO_OPTION}
     */
    private int confirmOverwrite(File file, JFileChooser jfc) {
        return JOptionPane
                .showOptionDialog(
                        jfc,
                        MessageFormat.format(
                                Messages.get("File {0} already exists. Do you want to overwrite it?"), //$NON-NLS-1$
                                file.getName()), Messages.get("Save Confirmation"), //$NON-NLS-1$
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
    }

    /**
     * Shows a File Chooser where the user can select a file to save with one of the known image extensions.<br>
     * The resulting BufferedImage is saved as the extension selected by the user.
     */
    public void saveScreenshot() {
        // Create a file chooser used for saving a file
        JFileChooser jfc = new JFileChooser(System.getProperty("user.home")) //$NON-NLS-1$
        {
            @Override
            public void approveSelection() {
                // Only approve the selection if it's either a new file or the user confirmed the overwrite
                File f = getFileWithExtension(this);
                // The overwrite check runs on the name with the extension added, which is the same
                // file written later. Answering No keeps the chooser open.
                if (f == null || !f.exists() || confirmOverwrite(f, this) == JOptionPane.YES_OPTION) {
                    super.approveSelection();
                }
            }
        };

        // Initialize the options
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jfc.setMultiSelectionEnabled(false);
        // Disabling the accept-all filter is what keeps the ExtensionFileFilter casts valid.
        jfc.setAcceptAllFileFilterUsed(false);

        jfc.addChoosableFileFilter(new ExtensionFileFilter("PNG image files", "png")); //$NON-NLS-1$ //$NON-NLS-2$
        jfc.addChoosableFileFilter(new ExtensionFileFilter("BMP image files", "bmp")); //$NON-NLS-1$ //$NON-NLS-2$
        jfc.addChoosableFileFilter(new ExtensionFileFilter("JPEG image files", "jpg")); //$NON-NLS-1$ //$NON-NLS-2$

        if (JFileChooser.APPROVE_OPTION == jfc.showSaveDialog(JOptionPane
                .getFrameForComponent(frame.getContentPane()))) {
            ExtensionFileFilter eff = (ExtensionFileFilter) jfc.getFileFilter();
            // The filter extension doubles as the ImageIO format name: "png", "bmp" or "jpg".
            String selectedExtension = eff == null ? defaultExtension : eff.getExtensions()[0];

            File file = getFileWithExtension(jfc);
            // The snapshot is taken after the dialog closes, not when the save was requested.
            BufferedImage tiUc = obmeVex.getSnapshot();

            if (tiUc == null) {
                showError(Messages.get("Could not get screen image.")); //$NON-NLS-1$
                return;
            }

            try {
                // ImageIO.write returns false when no writer matches the format. Turning that into
                // an exception gives both failures the same message.
                if (!ImageIO.write(tiUc, selectedExtension, file)) {
                    throw new Exception();
                }
            } catch (Exception ex) {
                showError(Messages.get("Could not write screen image.")); //$NON-NLS-1$
                return;
            }
        }
    }

    /**
     * Copies the {@link BufferedImage} from the snapshot to the clipboard.
     */
    public void copyScreenshotToClipboard() {
        // The image is captured once. The clipboard serves this snapshot for as long as it keeps
        // the contents.
        final BufferedImage image = obmeVex.getSnapshot();

        if (image == null) {
            showError(Messages.get("Could not get screen image")); //$NON-NLS-1$
        } else {
            Toolkit.getDefaultToolkit().getSystemClipboard()
                    .setContents(new Transferable() {
                        @Override
                        public DataFlavor[] getTransferDataFlavors() {
                            return new DataFlavor[] {
                                    DataFlavor.imageFlavor
                            };
                        }

                        @Override
                        public boolean isDataFlavorSupported(DataFlavor flavor) {
                            return DataFlavor.imageFlavor.equals(flavor);
                        }

                        @Override
                        public Object getTransferData(DataFlavor flavor)
                                throws UnsupportedFlavorException, IOException {
                            if (!DataFlavor.imageFlavor.equals(flavor)) {
                                throw new UnsupportedFlavorException(flavor);
                            }

                            return image;
                        }
                    }, null);
        }
    }

    /**
     * Convenience method to show an error message box.
     *
     * @param strMessage the error message to show
     */
    private void showError(String strMessage) {
        OptionDialogs.showWindowMessage(JOptionPane
                .getFrameForComponent(frame.getContentPane()), strMessage,
                frame.getTitle());
    }
}
