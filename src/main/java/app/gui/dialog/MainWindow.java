/*
 * Extends the StartWindow form with a secondary port ID field and a four-way choice of how two
 * monitors are arranged. On OK it builds connection parameters for the primary from the base form,
 * copies them for the secondary with monitor index 1 and the secondary target name, and sets grid
 * positions for both from the chosen option. Both sets are passed to the application's remote
 * console on a later turn of the event queue.
 */
package app.gui.dialog;

import java.awt.HeadlessException;
import java.awt.Point;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import nn.pp.common.ConnectionParameters;
import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.remoteconsole.RemoteConsoleMain;

public class MainWindow extends StartWindow {
    private JTextField secondaryPortField;
    private JRadioButton optionPS;
    private JRadioButton optionSP;
    private JRadioButton optionStackedPS;
    private JRadioButton optionStackedSP;
    private RemoteConsoleMain app;

    public MainWindow(RemoteConsoleMain app) throws HeadlessException {
        super(app);
        this.app = app;
        // Prefilled with a default port ID that the user can edit.
        secondaryPortField = new JTextField("P_000d5d0007db_8");
    }

    protected JComponent createContent() {
        JPanel panel = (JPanel) super.createContent();
        // Relabels the base form's port field as the primary one.
        portIdLabel.setText("Primary Port ID:");
        panel.add(new JLabel("Secondary Port ID: ", SwingConstants.TRAILING));
        panel.add(secondaryPortField);

        panel.add(new JLabel("Positions: ", SwingConstants.TRAILING));
        JPanel radioPanel = new JPanel(new SpringLayout());
        ButtonGroup group = new ButtonGroup();
        // The labels show the layout: a non-breaking space for side by side, a line break for
        // stacked.
        optionPS = new JRadioButton("<html>P&nbsp;S</html>");
        optionPS.setSelected(true);
        radioPanel.add(optionPS);
        group.add(optionPS);
        optionSP = new JRadioButton("<html>S&nbsp;P</html>");
        radioPanel.add(optionSP);
        group.add(optionSP);
        optionStackedPS = new JRadioButton("<html>P<br>S</html>");
        radioPanel.add(optionStackedPS);
        group.add(optionStackedPS);
        optionStackedSP = new JRadioButton("<html>S<br>P</html>");
        radioPanel.add(optionStackedSP);
        group.add(optionStackedSP);
        LayoutHelper.makeGrid(radioPanel, 1, 4, 0, 0, 0, 0);
        panel.add(radioPanel);

        // Assumes the panel holds label and field pairs; rows are the component count halved, e.g.
        // 10 components give 5 rows of 2.
        LayoutHelper.makeGrid(panel, panel.getComponentCount() / 2, 2, 10, 10, 10, 10);
        return panel;
    }

    protected void onOk() {
        // Final so the Runnable below can capture it.
        final ConnectionParameters[] params = new ConnectionParameters[2];
        params[0] = buildConnectionParams();
        // The copy starts from the primary's settings; only the monitor index and target name are
        // changed below.
        params[1] = new ConnectionParameters(params[0]);
        params[1].monitorIndex = 1;
        params[1].targetName = secondaryPortField.getText();

        // Positions are column and row, e.g. side by side puts the primary at (0,0) and the
        // secondary at (1,0), while the stacked options keep column 0 and change only the row.
        if (optionPS.isSelected()) {
            params[0].position = new Point(0, 0);
            params[1].position = new Point(1, 0);
        } else if (optionSP.isSelected()) {
            params[0].position = new Point(1, 0);
            params[1].position = new Point(0, 0);
        } else if (optionStackedPS.isSelected()) {
            params[0].position = new Point(0, 0);
            params[1].position = new Point(0, 1);
        } else if (optionStackedSP.isSelected()) {
            params[0].position = new Point(0, 1);
            params[1].position = new Point(0, 0);

        } else {
            // Not reached in practice, because the button group starts with the first option
            // selected and keeps exactly one option selected.
            assert false;
        }
        // Deferred so onOk returns before the remote console starts.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                app.runRemoteConsole(params);
            }
        });
    }
}
