package nn.pp.gui.dialogs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import platform.core.Messages;

/**
 * A class used to show dialogs with messages requiring user intervention.
 */
public class OptionDialogs {
  
  /** The title for the error dialogs. */
  public static final String errorTitle = Messages.get("Error");

  /**
   * Display an error message with the given parent dialog.
   * 
   * @param parent The owner of the error message to be displayed.
   * @param message The text of the error message.
   */
  public static void showDialogMessage(JDialog parent, String message) {
    // The parent must not be null, since its title is read before any dialog is created.
    showWindowMessage(parent, message, parent.getTitle());
  }

  /**
   * Display an error message with the given parent frame.
   * 
   * @param parent The owner of the error message to be displayed.
   * @param message The text of the error message.
   */
  public static void showFrameMessage(JFrame parent, String message) {
    showWindowMessage(parent, message, parent.getTitle());
  }

  /**
   * Display an error message with the given parent window.
   * 
   * @param parent The owner of the error message to be displayed.
   * @param message The text of the error message.
   * @param title Additional information to add to the error message title.
   */
  public static void showWindowMessage(Window parent, String message, String title) {
    showModalMessage(parent, message, title);
  }

  /**
   * Actually display the error message.
   * 
   * @param parent The owner of the error message to be displayed.
   * @param message The text of the error message.
   * @param title Additional information to add to the error message title.
   */
  private static void showModalMessage(Component parent, String message, String title) {
    // The title is the translated error title alone when no title is given, otherwise "Error:
    // <title>", so a window titled "Settings" yields "Error: Settings".
    JDialog error = (new JOptionPane(message, JOptionPane.ERROR_MESSAGE)).createDialog(parent, (title == null) ? errorTitle
        : (errorTitle + ": " + title));
    // Keeping the dialog on top and modal stops the error from being hidden behind its owner while
    // the caller's thread waits in setVisible.
    error.setAlwaysOnTop(true);
    error.setModal(true);
    error.setResizable(false);
    error.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Because the dialog is modal, this call returns only after the user closes it; its Ok button
    // only hides it, so it is released here.
    error.setVisible(true);
    error.dispose();
  }

  /**
   * Display a dialog with yes and no options.
   * 
   * @param frame The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @param subTitle Additional information to add to the dialog title.
   * @return 0 if yes and 1 if no selected.
   */
  public static int askYesNo(Frame frame, String mesg, String subTitle) {
    return showYesNo(frame, mesg, subTitle);
  }

  /**
   * Display a dialog with yes and no options.
   * 
   * @param dialog The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @return 0 if yes and 1 if no selected.
   */
  public static int askYesNo(JDialog dialog, String mesg) {
    // The owner's own title becomes the dialog title, so a null dialog fails here rather than
    // showing an unowned prompt.
    return showYesNo(dialog, mesg, dialog.getTitle());
  }

  /**
   * Display a dialog with yes and no options.
   * 
   * @param frame The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @return 0 if yes and 1 if no selected.
   */
  public static int askYesNo(JFrame frame, String mesg) {
    return askYesNo(frame, mesg, frame.getTitle());
  }

  /**
   * Display a dialog with yes and no options.
   * 
   * @param frame The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @return 0 if yes and 1 if no selected.
   */
  public static int askYesNo(Frame frame, String mesg) {
    return askYesNo(frame, mesg, frame.getTitle());
  }

  /**
   * Actually display the dialog with yes and no options.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @param subTitle Additional information to add to the dialog title.
   * @return 0 if yes and 1 if no selected.
   */
  private static int showYesNo(Component parent, String mesg, String subTitle) {
    // Closing the window without choosing returns JOptionPane.CLOSED_OPTION (-1), so callers
    // should not treat every non-zero value as "no".
    return JOptionPane.showConfirmDialog(parent, mesg, subTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * Display a dialog with "Ok" and "Cancel" options.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @return 0 if ok and 2 if cancel selected.
   */
  public static int askOkCancel(JDialog parent, String mesg) {
    return askOkCancel(parent, mesg, parent.getTitle());
  }

  /**
   * Display a dialog with "Ok" and "Cancel" options.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @return 0 if ok and 2 if cancel selected.
   */
  public static int askOkCancel(JFrame parent, String mesg) {
    return askOkCancel(parent, mesg, parent.getTitle());
  }

  /**
   * Display a dialog with "Ok" and "Cancel" options.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @param subTitle Additional information to add to the dialog title.
   * @return 0 if ok and 2 if cancel selected.
   */
  public static int askOkCancel(JDialog parent, String mesg, String subTitle) {
    return showOkCancel(parent, mesg, subTitle);
  }

  /**
   * Display a dialog with "Ok" and "Cancel" options.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @param subTitle Additional information to add to the dialog title.
   * @return 0 if ok and 2 if cancel selected.
   */
  public static int askOkCancel(JFrame parent, String mesg, String subTitle) {
    return showOkCancel(parent, mesg, subTitle);
  }

  /**
   * Display a dialog with "Ok" and "Cancel" options.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @param subTitle Additional information to add to the dialog title.
   * @return 0 if ok and 2 if cancel selected.
   */
  public static int askOkCancel(Frame parent, String mesg, String subTitle) {
    return showOkCancel(parent, mesg, subTitle);
  }

  /**
   * Actually display the dialog with "Ok" and "Cancel" options.
   * 
   * @see #askOkCancel(javax.swing.JDialog, java.lang.String, java.lang.String)
   * @param parent The owner of the dialog to be displayed.
   * @param mesg The text of the dialog.
   * @param subTitle Additional information to add to the dialog title.
   * @return 0 if ok and 2 if cancel selected.
   */
  private static int showOkCancel(Component parent, String mesg, String subTitle) {
    // Besides 0 for Ok and 2 for Cancel, closing the window returns JOptionPane.CLOSED_OPTION
    // (-1).
    return JOptionPane.showConfirmDialog(parent, mesg, subTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Display a dialog (with "Ok" and "Cancel" options) that includes a list of components.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param objects The list of objects to be displayed with the dialog.
   * @param title The dialog title.
   * @return 0 if ok and 2 if cancel selected.
   */
  public static int askOkCancelComponents(JFrame parent, Object[] objects, String title) {
    return showOkCancelComponents(parent, objects, title);
  }

  /**
   * Display a dialog (with "Ok" and "Cancel" options) that includes a list of components.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param objects The list of objects to be displayed with the dialog.
   * @param title The dialog title.
   * @return 0 if ok and 2 if cancel selected.
   */
  public static int askOkCancelComponents(Frame parent, Object[] objects, String title) {
    return showOkCancelComponents(parent, objects, title);
  }

  /**
   * Actually display a dialog (with "Ok" and "Cancel" options) that includes a list of components.
   * 
   * @param parent The owner of the dialog to be displayed.
   * @param objects The list of objects to be displayed with the dialog.
   * @param title The dialog title.
   * @return 0 if ok and 2 if cancel selected.
   */
  private static int showOkCancelComponents(Component parent, Object[] objects, String title) {
    // Each element of the array is laid out as its own row of the message area, so components
    // passed here appear in order above the buttons.
    return JOptionPane.showConfirmDialog(parent, objects, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
  }

}
