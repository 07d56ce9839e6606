package app.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import platform.core.Messages;
import app.gui.Util;

public class ConnectionDialog extends JDialog {

	private volatile boolean disposed;

	public ConnectionDialog(final JDialog owner, boolean modal) {
		super(owner, modal);
		// The dialog is built and shown later on the event thread, so the constructor returns
		// before the dialog is visible; when modal, showing it here blocks that later task rather
		// than the constructor's caller. A dialog disposed before then is not shown.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (disposed) {
					return;
				}
				setSize(440, 110);
				setTitle(Messages.get("Connection in progress"));
				setResizable(false);
				// The user cannot close this dialog from the window, so the code that created it
				// must dispose of it.
				setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				getContentPane().setLayout(new BorderLayout());
				JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
				panel.add(new JLabel(Util.busyIndicator));
				getContentPane().add(new JLabel(" "), BorderLayout.NORTH);
				getContentPane().add(panel);
				setLocationRelativeTo(owner);
				setVisible(true);
			}
		});
	}

	@Override
	public void dispose() {
		disposed = true;
		super.dispose();
	}

}
