/*
 * Turns notification events into modal Swing message dialogs and also wraps JOptionPane for
 * general message, question and option dialogs. For an event, showEventDialog picks localized text
 * by error code, then a title, icon type and log level by severity. It prefixes the message with
 * the code in hex, logs it and shows a dialog that blocks until it is dismissed. The message and
 * option helpers each pass fixed defaults down a chain ending in showCustomOptionDialog, which
 * turns the user's choice into an int. Both showNotification and showCustomOptionDialog parent
 * their dialog on the frame's full-screen window when the frame is in full-screen mode, and
 * otherwise on the Frame that holds its content pane.
 */
package nn.pp.gui.dialogs;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import platform.core.INotificationEvent;
import platform.core.Messages;
import app.gui.KvmClientFrame;
import nn.pp.logging.RemoteConsoleLogger;

public class NotificationDialogs {
   /**
    * Passes no port-number list. Only the scan-related cases read that list, and the other cases
    * use the frame's port name instead.
    */
   public static void showNotification(KvmClientFrame frame, INotificationEvent event) {
      // Both names stay null unless the code is the profile-mismatch code, and only that case's
      // message reads them.
      String activePrf = null;
      String preferredPrf = null;
      // Profile mismatch notification needs the active and preferred profile names
      if (event.getErrorCode() == 285671426) {
         activePrf = frame.getUsbProfileList().getActive().getName();
         preferredPrf = frame.getUsbProfileList().getPreferred().getName();
      }

      // In full-screen mode the dialog is owned by the full-screen frame. Otherwise
      // JOptionPane.getFrameForComponent finds the Frame that contains the content pane.
      showEventDialog(frame.getPortName(), null, event, activePrf, preferredPrf, frame.isFullScreen() ? frame.getFullScreenFrame() : JOptionPane.getFrameForComponent(frame.getContentPane()));
   }

   /**
    * Works in two steps: the first switch fixes the message text from the error code, and the
    * second fixes the title, icon type and log level from the severity. Every code except the few
    * that return early is then logged and shown in a modal dialog, and the call does not return
    * until the dialog is closed.
    */
   public static void showEventDialog(String portName, String[] portNos, INotificationEvent event, String activePrf, String preferredPrf, Component c) {
      // Each case that does not return assigns msg, and any code without its own case gets the
      // generic unknown-error text from the default branch.
      String msg = "";
      String msgTitle = "";

      switch(event.getErrorCode()) {
      case 1879048193:
         // MessageFormat.format puts portName into {0}. A null portName is printed as the text
         // "null".
         msg = MessageFormat.format(Messages.get("Card Reader mounting on Port {0} denied.  Contact your System Administrator."), portName);
         break;
      // Several neighbouring codes, such as this one and the one before it, map to the same text.
      case 1879048194:
         msg = MessageFormat.format(Messages.get("Card Reader mounting on Port {0} denied.  Contact your System Administrator."), portName);
         break;
      case -1879048191:
         msg = MessageFormat.format(Messages.get("Connecting Audio on Port {0} denied.\nContact your System Administrator."), portName);
         break;
      case -1879048190:
         msg = MessageFormat.format(Messages.get("Connecting Audio on Port {0} denied.\nContact your System Administrator."), portName);
         break;
      case -1878982655:
         msg = MessageFormat.format(Messages.get("Connecting Audio on Port {0} failed. Please try the again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance."), portName);
         break;
      case -1878982654:
         msg = MessageFormat.format(Messages.get("Connecting an audio device on port {0} requires a D2CIM-DVUSB CIM with the appropriate firmware revision,\nor may be otherwise un-supported on your target configuration.\nContact your system administrator."), portName);
         break;
      case -1878982653:
         msg = MessageFormat.format(Messages.get("There is already an audio device capture stream interface connected on Port {0}.\nPlease disconnect the current audio device capture stream interface before mounting."), portName);
         break;
      case -1878982652:
         msg = MessageFormat.format(Messages.get("Communication Error: Failed to connect audio device on Port {0}, no response from CIM."), portName);
         break;
      case -1878982651:
         msg = MessageFormat.format(Messages.get("Audio connection on Port {0} denied.\nVM Share Mode is set to OFF. Contact your system administrator."), portName);
         break;
      case -1878982650:
         msg = MessageFormat.format(Messages.get("Invalid settings specified for audio device connected to Port {0}. Please try the connection again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance."), portName);
         break;
      case -1878982649:
         // This message has no placeholder, so the looked-up text is used as it is and no
         // formatting is done.
         msg = Messages.get("A VM connection is currently in use.  An Audio connection cannot be made at this time. Please try again later.");
         break;
      case -1878917119:
         msg = MessageFormat.format(Messages.get("There was a problem with audio device communication on Port {0}. Please try the connection again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance."), portName);
         break;
      case -1878917118:
         msg = MessageFormat.format(Messages.get("Connecting Audio on Port {0} failed. Please try again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance."), portName);
         break;
      case 1879113729:
         msg = MessageFormat.format(Messages.get("Card reader mounting on Port {0} failed.  Please try the again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance."), portName);
         break;
      case 1879113730:
         msg = MessageFormat.format(Messages.get("Card reader mounting on Port {0} requires a D2CIM-DVUSB CIM with the appropriate firmware revision.\nContact your System Administrator."), portName);
         break;
      case 1879113731:
         msg = MessageFormat.format(Messages.get("There is already a card reader mounted on Port {0}.\nPlease disconnect the current card reader before mounting a new card reader."), portName);
         break;
      case 1879113732:
         msg = MessageFormat.format(Messages.get("Communication Error: Failed to connect Card Reader on Port {0}, no response from CIM."), portName);
         break;
      case 1879113733:
         msg = MessageFormat.format(Messages.get("The Select Card Reader function requires exclusive access to the target server on Port {0}.\nPlease try again when the target is Idle, or see System Administrator about \"Private\" setting for PC-Share mode."), portName);
         break;
      case 1879113734:
         msg = Messages.get("Communication Error: Failed to connect SmartCard Reader to target. \nAdditional information may be available in the device audit log.");
         break;
      case 1879113735:
         msg = MessageFormat.format(Messages.get("SmartCard Reader mounting on Port {0} unavailable. \nNot supported for this blade chassis type or configuration. \nContact your system administrator."), portName);
         break;
      case 1879179265:
         msg = MessageFormat.format(Messages.get("There was a problem with Card Reader communication on Port {0}. Please try the again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance. "), portName);
         break;
      case 1879179266:
         msg = MessageFormat.format(Messages.get("Card Reader mounting on Port {0} failed. Please try again. \nIf you receive this error repeatedly, contact Cydavik technical support for assistance."), portName);
         break;
      case 1912733700:
         msg = MessageFormat.format(Messages.get("Device cancelled Card Reader connection on Port {0}."), portName);
         break;
      case -1845362684:
         msg = MessageFormat.format(Messages.get("Device cancelled audio device connection on Port {0}."), portName);
         break;
      // The braces give each scan case its own portList variable. Scan cases fill {0} with the
      // joined port numbers from portNos, not with portName.
      case -1610612735: {
         String portList = formatPortNumbers(portNos);
         msg = MessageFormat.format(Messages.get("Scan on Ports {0} denied. Contact your System Administrator"), portList);
         break;
      }
      case -1610612734: {
         String portList = formatPortNumbers(portNos);
         msg = MessageFormat.format(Messages.get("Scan on Ports {0} denied.  Contact your System Administrator"), portList);
         break;
      }
      case -1610481663:
         msg = Messages.get("There was a problem with scan session communication. Please try the again.  If you receive this error repeatedly, contact Cydavik technical support for assistance");
         break;
      case -1610481662: {
         String portList = formatPortNumbers(portNos);
         msg = MessageFormat.format(Messages.get("Scan on Ports {0} failed. Please try again. If you receive this error repeatedly, contact Cydavik technical support for assistance"), portList);
         break;
      }
      case -1576927228: {
         String portList = formatPortNumbers(portNos);
         msg = MessageFormat.format(Messages.get("Device cancelled port scan connection on Ports {0}"), portList);
         break;
      }
      case 10001:
         // This text is used directly, without a Messages.get lookup.
         msg = "Invalid message from server. Please see logs (if enabled) for details";
         break;
      case 268435457:
         msg = Messages.get("Permission denied to perform this operation.\nContact your system administrator.");
         break;
      case 268435458:
         msg = Messages.get("Access denied. Your account is currently disabled.\nContact your system administrator.");
         break;
      case 268435459:
         msg = Messages.get("Authentication failed.\nPlease check your user name and password; then try again.");
         break;
      case 268500993:
         msg = MessageFormat.format(Messages.get("Maximum number of virtual media connections reached on Port {0}.\nPlease try again later."), portName);
         break;
      case 268500994:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} failed.\nUnable to connect to the File Server \nor incorrect File Server user name and password.\nContact your system administrator."), portName);
         break;
      case 268500995:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} failed.\nConnection denied by File Server.\nContact your system administrator."), portName);
         break;
      case 268500996:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} denied.\nVM Share Mode is set to OFF.\nContact your system administrator."), portName);
         break;
      case 268500997:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} failed.\nThere is an unexpected communication error.\nPlease try again later."), portName);
         break;
      case 268500998:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} failed.\nThe selected mass storage device is already in use."), portName);
         break;
      case 268500999:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} denied.\nContact your system administrator."), portName);
         break;
      case 268501000:
         msg = Messages.get("A VM connection is currently in use. Please try again later.");
         break;
      case 268566529:
         msg = MessageFormat.format(Messages.get("Port sharing on Port {0} is unavailable. Please try again later. If the problem persists contact your System Administrator."), portName);
         break;
      case 268566530:
         msg = MessageFormat.format(Messages.get("Connection to Port {0} denied.\nContact your system administrator."), portName);
         break;
      case 268566531:
         // The pattern has no {0}, so the portName argument does not change the text.
         msg = MessageFormat.format(Messages.get("Maximum number of users are already connected to this port.\nPlease try again later."), portName);
         break;
      case 268566532:
         msg = MessageFormat.format(Messages.get("Connecting to Port {0} failed. This may be due to switching failure or could not detect video.\nPlease try again later."), portName);
         break;
      case 268566533:
         msg = Messages.get("Maximum number of KVM connections has been exceeded.\nPlease try again later.");
         break;
      case 268566534:
         msg = MessageFormat.format(Messages.get("Connection to port {0} denied.\nVirtual Media connection is active and VM Share Mode is set to OFF.\nPlease try again later."), portName);
         break;
      case 268566538:
         // The two looked-up pieces are joined with a newline first, and the joined text is used
         // as the pattern for formatting.
         msg = MessageFormat.format(Messages.get("Communication Error: Failed to connect to target {0}.") + "\n" + Messages.get("Additional information may be available in the device audit log."), portName);
         break;
      case 268566540:
         msg = MessageFormat.format(Messages.get("Connection to port {0} denied.\nAn Audio connection is active and VM Share Mode is set to OFF.\nPlease try again later."), portName);
         break;
      case 268697601:
         msg = Messages.get("There was a problem in the communication. Please try again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance.");
         break;
      case 268697602:
         msg = Messages.get("There was a problem communicating with this device. Please update your client application.\nIf you receive this error repeatedly, contact Cydavik techincal support for assistance.");
         break;
      case 268697603:
         msg = Messages.get("There was a problem communicating with this device. Please update your client application.\nIf you receive this error repeatedly, contact Cydavik techincal support for assistance.");
         break;
      case 268697604:
         msg = Messages.get("There was a problem in the communication. Please try again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance.");
         break;
      case 268828673:
         msg = Messages.get("SSL connection enforced by the device, but unencrypted connection detected.\nPlease reconnect using SSL.");
         break;
      case 268894209:
         msg = Messages.get("Cannot switch to a different USB profile.\nVirtual Media connections are currently active.\nPlease close all the Virtual Media connections and try again.");
         break;
      case 268894211:
         msg = Messages.get("Cannot switch to the specified USB Profile. This profile is not applicable for the connected CIM.");
         break;
      case 285343753:
         msg = Messages.get("WARNING: Your CIM has older firmware.\nSome of the newer features may not work.\nPlease upgrade your CIM to a newer firmware to take advantage\nof new features. Please refer to user manual for more details\non how to upgrade your CIM or contact your system administrator.");
         break;
      case 285671426:
         // {0} and {1} take the active and preferred profile names. showNotification fills these
         // only for this code, and a direct caller passing nulls gets "null" in both places.
         msg = MessageFormat.format(Messages.get("The currently active profile, ({0}) is different\nthan the designated preferred profile\n ({1}) for this target."), activePrf, preferredPrf);
         break;
      // These notifications are not shown
      case 302055433:
      case 302055434:
      case 302055435:
      case 302055436:
      case 822214661:
         // Returning here skips both the log entry and the dialog, so these codes produce no
         // output at all.
         return;
      case 302383106:
         msg = MessageFormat.format(Messages.get("Client has been disconnected from target {0}."), portName);
         break;
      case 805306369:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} denied.\nContact your system administrator."), portName);
         break;
      case 805306370:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} denied.\nContact your system administrator."), portName);
         break;
      case 805306371:
         msg = Messages.get("Permission to transfer files from target to the virtual drive denied.\nContact your system administrator.");
         break;
      case 805371905:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} failed. Please try the again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance."), portName);
         break;
      case 805371906:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} unavailable.\nContact your system administrator"), portName);
         break;
      case 805371907:
         msg = Messages.get("There is already a Virtual Media connection established to the selected drive.\nPlease disconnect the current virtual media connection before\nre-establishing a new Virtual media connection.");
         break;
      case 805371908:
         msg = Messages.get("There is already another virtual media connection active on the selected image.\nPlease disconnect the current virtual media connection before\nre-establishing a new Virtual media connection.");
         break;
      case 805371909:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} denied.\nVM Share Mode is set to OFF.\nContact your system administrator."), portName);
         break;
      case 805371910:
         msg = Messages.get("A VM connection is currently in use. Please try again later.");
         break;
      case 805371911:
         msg = MessageFormat.format(Messages.get("Communication Error: Failed to connect Virtual Media to target {0}.") + "\n" + Messages.get("Additional information may be available in the device audit log."), portName);
         break;
      case 805371912:
         // Three separately looked-up lines are joined into a single pattern, and only its {0}
         // takes portName.
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} unavailable.") + "\n" + Messages.get("Not supported for this blade chassis type or configuration.") + "\n" + Messages.get("Contact your system administrator."), portName);
         break;
      case 805371913:
         msg = Messages.get("An Audio connection is currently in place. A VM connection cannot be made at this time. Please try again later.");
         break;
      case 805437441:
         msg = Messages.get("There was a problem with Virtual Media communication. Please try the again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance.");
         break;
      case 805437442:
         msg = MessageFormat.format(Messages.get("Virtual Media mounting on Port {0} failed. Please try again.\nIf you receive this error repeatedly, contact Cydavik technical support for assistance"), portName);
         break;
      default:
         msg = Messages.get("Unknown error.Contact your system administrator.");
      }

      // The message type uses JOptionPane's constants: 0 is an error icon, 1 is information and 2
      // is warning. These defaults are overwritten by every branch below.
      int opMsgType = 0;
      Level level = Level.FINE;
      // DEBUG and INFO both use the information icon and differ only in title and log level. Every
      // severity not listed here gets the Error title, the error icon and SEVERE.
      switch(event.getSeverityType()) {
      case DEBUG:
         msgTitle = Messages.get("Debug");
         opMsgType = 1;
         level = Level.FINE;
         break;
      case INFO:
         msgTitle = Messages.get("Info");
         opMsgType = 1;
         level = Level.INFO;
         break;
      case WARNING:
         msgTitle = Messages.get("Warning");
         opMsgType = 2;
         level = Level.WARNING;
         break;
      default:
         msgTitle = Messages.get("Error");
         opMsgType = 0;
         level = Level.SEVERE;
      }

      // Integer.toHexString prints lowercase digits with no padding, and prints a negative code in
      // two's complement. For example, 255 becomes "[0xff] : ..." and -1 becomes "[0xffffffff] :
      // ...".
      msg = "[0x" + Integer.toHexString(event.getErrorCode()) + "] : " + msg;
      // The log entry is written before the dialog opens, so it exists even while the modal dialog
      // blocks this thread.
      RemoteConsoleLogger.getInstance().getLogger().log(level, "Notification: " + msg);
      // With only a message and a message type, JOptionPane shows its default single OK button.
      // createDialog places the dialog relative to c and uses msgTitle as the title.
      JDialog dialog = (new JOptionPane(msg, opMsgType)).createDialog(c, msgTitle);
      dialog.setAlwaysOnTop(true);
      dialog.setModal(true);
      dialog.setResizable(false);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // Because the dialog is modal, this call blocks until the user dismisses it.
      dialog.setVisible(true);
      // This line runs only after the dialog has been closed, because setVisible(true) on a modal
      // dialog returns only then.
      dialog.setFocusable(true);
   }

   /**
    * Message type 1 is JOptionPane's information icon.
    */
   public static void showInfoMessage(KvmClientFrame frame, Object message, String title) {
      showMessage(frame, message, title, 1);
   }

   public static void showMessage(KvmClientFrame frame, Object message, String title, int messageType) {
      showMessageWithIcon(frame, message, title, messageType, null);
   }

   public static void showMessageWithIcon(KvmClientFrame frame, Object message, String title, int messageType, Icon icon) {
      // Option type -1 is JOptionPane's default option set, and the int that
      // showCustomOptionDialog returns is discarded.
      showCustomOptionDialog(frame, message, title, -1, messageType, icon, null, null);
   }

   public static int showQuestionDialog(KvmClientFrame frame, Object message, String title) {
      // Option type 1 gives Yes, No and Cancel buttons, which return 0, 1 and 2. Closing the
      // window instead returns -1.
      return showQuestionDialogOfType(frame, message, title, 1);
   }

   public static int showQuestionDialogOfType(KvmClientFrame frame, Object message, String title, int optionType) {
      // Message type 3 is JOptionPane's question icon.
      return showOptionDialog(frame, message, title, optionType, 3);
   }

   public static int showOptionDialog(KvmClientFrame frame, Object message, String title, int optionType, int messageType) {
      return showOptionDialogWithIcon(frame, message, title, optionType, messageType, null);
   }

   public static int showOptionDialogWithIcon(KvmClientFrame frame, Object message, String title, int optionType, int messageType, Icon icon) {
      return showCustomOptionDialog(frame, message, title, optionType, messageType, icon, null, null);
   }

   /**
    * Builds the pane, shows it modally on the same parent choice as showNotification and, once it
    * closes, converts the pane's value to an int. For example, with options {"Save", "Discard"},
    * choosing Discard returns 1. With null options, the returned value is the button's own integer
    * result.
    */
   public static int showCustomOptionDialog(KvmClientFrame frame, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
      JOptionPane optionPane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
      JDialog dialog = optionPane.createDialog(frame.isFullScreen() ? frame.getFullScreenFrame() : JOptionPane.getFrameForComponent(frame.getContentPane()), title);
      dialog.setAlwaysOnTop(true);
      dialog.setModal(true);
      dialog.setResizable(false);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.setVisible(true);
      dialog.setFocusable(true);
      // The value is read only after setVisible returns, which for a modal dialog means the user
      // has already answered or closed it.
      Object selectedValue = optionPane.getValue();
      // Closing the window sets the pane's value to null, so -1 signals that no choice was made.
      if (selectedValue == null) {
         return -1;
      } else {
         if (options == null) {
            // Without custom options, the pane's value is the Integer of the button pressed. Any
            // other kind of value falls through to -1.
            if (selectedValue instanceof Integer) {
               return ((Integer)selectedValue).intValue();
            }
         } else {
            // With custom options, the result is the index of the first option equal to the
            // selected value, or -1 if none matches.
            for(int i = 0; i < options.length; ++i) {
               if (options[i].equals(selectedValue)) {
                  return i;
               }
            }
         }

         return -1;
      }
   }

   /**
    * Joins the port strings with commas. For {"1", "3"}, the loop builds ",1,3" and the leading
    * comma is then removed, giving "1,3".
    */
   private static String formatPortNumbers(String[] ports) {
      String portNos = "";

      for(int j = 0; j < ports.length; ++j) {
         portNos = portNos + "," + ports[j];
      }

      // Drop the leading separator
      if (portNos.length() > 0) {
         portNos = portNos.substring(1);
      }
      // The result is also printed to standard output, separately from the remote console logger.
      System.out.println("Returning portNos from NotificationHandler:" + portNos);
      return portNos;
   }
}
