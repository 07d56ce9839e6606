/*
 * Collects the host, port, user name, password and port ID for the standalone console in a grid of
 * labels and fields. onOk reads every field at that moment into a new ConnectionParameters and
 * passes it to the application's runRemoteConsole, and the window is disposed after an OK action.
 */
package app.gui.dialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import nn.pp.common.ConnectionParameters;
import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.remoteconsole.RemoteConsoleApplication;
import platform.core.Config;
import platform.core.Messages;

/**
 * Start window of the standalone console: asks for the device and the port, and OK opens the
 * console.
 */
public class StartWindow extends CloseButtonDialog {
    private RemoteConsoleApplication app;
    private JTextField hostField = new JTextField(20);
    /**
     * Prefilled with the default port, which is also what buildConnectionParams uses when this
     * field does not hold a number.
     */
    private JTextField portField = new JTextField(Integer.toString(Config.defaultPort));
    private JTextField userField = new JTextField();
    private JPasswordField passwordField = new JPasswordField();
    private JTextField portIdField = new JTextField();
    protected JLabel portIdLabel;

    public StartWindow(RemoteConsoleApplication app) throws HeadlessException {
        // No owner frame and not modal, so the window stands on its own as the first one shown.
        super((Frame) null, Messages.get("Remote Console"), false);
        this.app = app;
    }

    protected JPanel createButtonPanel() {
        return createButtonPanel(Messages.get("OK"));
    }

    /**
     * Label and field pairs, one pair a row.
     */
    protected JComponent createContent() {
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(new JLabel(Messages.get("Host: "), SwingConstants.TRAILING));
        panel.add(hostField);
        panel.add(new JLabel(Messages.get("Port: "), SwingConstants.TRAILING));
        panel.add(portField);
        panel.add(new JLabel(Messages.get("User Name: "), SwingConstants.TRAILING));
        panel.add(userField);
        panel.add(new JLabel(Messages.get("Password: "), SwingConstants.TRAILING));
        panel.add(passwordField);
        portIdLabel = new JLabel(Messages.get("Port ID: "), SwingConstants.TRAILING);
        panel.add(portIdLabel);
        panel.add(portIdField);
        // Components must be added in label and field pairs, because the row count is the
        // component count halved: the ten added here give five rows of two.
        LayoutHelper.makeGrid(panel, panel.getComponentCount() / 2, 2, 10, 10, 10, 10);
        return panel;
    }

    /**
     * The entered values; a port that is not a number falls back to the default port.
     */
    protected ConnectionParameters buildConnectionParams() {
        ConnectionParameters params = new ConnectionParameters();
        // Host and port ID are trimmed, but the user name and password are kept exactly as typed,
        // spaces included.
        params.host = hostField.getText().trim();
        try {
            // Example: " 5900 " trims to 5900, while "abc" or an empty field throws
            // NumberFormatException and falls back to Config.defaultPort.
            params.port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException e) {
            params.port = Config.defaultPort;
        }
        params.username = userField.getText();
        // getPassword returns a char array, which is turned into a String here because the
        // parameters hold the password as one.
        params.password = new String(passwordField.getPassword());
        params.targetName = portIdField.getText().trim();
        return params;
    }

    protected void onOk() {
        // The parameters are built fresh on each OK, so they carry whatever the fields hold at the
        // moment of the click.
        app.runRemoteConsole(buildConnectionParams());
    }

    /**
     * One console per start: the window goes once OK has handed on its values.
     */
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (e.getSource() == okButton) {
            dispose();
        }
    }
}
