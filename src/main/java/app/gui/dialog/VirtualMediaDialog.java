/*
 * Modal-style dialog that lets the user map a virtual CD from one of three sources: a local CD/DVD
 * drive (offered only on Unix-like systems), a local ISO file, or an ISO image on a remote file
 * server. The constructor takes the media core for the frame's current CD slot and hooks two
 * listener objects into it and into ObmeVex. The constructor also creates the three mutually
 * exclusive radio buttons. actionPerformed switches which input controls are active. mountMedia
 * validates the input and then runs performMount in a BackgroundTask. The mount outcome comes back
 * later through the listeners, which update the parent frame's CD menu label, remote-ISO flag and
 * connection type.
 */
package app.gui.dialog;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import platform.core.INotificationEvent;
import platform.core.Messages;
import platform.core.OsUtil;
import app.gui.KvmClientFrame;
import app.gui.Util;
import nn.pp.common.TextDocument;
import nn.pp.common.ui.helpers.BackgroundTask;
import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.gui.dialogs.ExtensionFileFilter;
import nn.pp.gui.dialogs.NotificationDialogs;
import nn.pp.gui.dialogs.OptionDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.ObmeVex;
import obmevex.impl.rfb.RfbMountStatus;
import nn.pp.talretro.NoOpVirtualMediaListener;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;

public class VirtualMediaDialog
	extends MediaDialogBase
	implements ActionListener, ItemListener {

    /**
     * Spacing passed as the last argument of every single-column makeCompactGrid call in
     * buildContentPanel and of the two indented grids.
     */
    private static final int PANEL_SPACING = 5;

    // fields
    private JTextField      imagePathField;
    private JButton         browseButton;
    private JComboBox       hostComboBox;
    private JComboBox       imageComboBox;
    private JTextField      usernameField;
    private JPasswordField  passwordField;
    private JRadioButton    localDriveButton;
    private JRadioButton    isoFileButton;
    private JRadioButton    remoteServerButton;
    /**
     * Host name to the image names offered on it, rebuilt from the frame's remote ISO list on each
     * refreshHosts call and read by itemStateChanged.
     */
    private Hashtable<String, Vector<String>> hostImageMap;
    /**
     * The request built for the last remote-server mount; the same object is also stored on the
     * parent frame, where the success callbacks read its image name.
     */
    private MountResult	   remoteRequest;

    public VirtualMediaDialog(KvmClientFrame clientFrame,
                              ObmeVex obmeVex, Frame parent)
	    throws HeadlessException {
	super(clientFrame, obmeVex, Messages.get("Map Virtual Media CD/ISO Image"), true, parent);

	// The core is looked up by the frame's current CD slot, so this dialog always drives the slot
	// that was active when it was built.
	talreTro = (TalreTro) parentFrame.getVmCores().get(parentFrame.getCdSlot());
        coreListener = new CoreEventListener() {
	    public void remoteIsoMountFinished(final IVMMountRequestResponse remoteIso) {
		// The server's return code is wrapped in an RfbMountStatus, which sorts it into error,
		// info or warning; each class takes a different branch below.
		RfbMountStatus status = new RfbMountStatus(0,remoteIso.getRetCode());
		if (status.isError()) {
		    resetMediaState();
		    NotificationDialogs.showNotification(parentFrame,
			    status);
		} else if (status.isInfo()) {
		    // Option 1 is the mount outcome; the UI updates are queued with invokeLater so they
		    // run on the Swing event thread rather than the callback's thread.
		    if (remoteIso.getOption() == 1) {// Mount Successful
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				// The menu label comes from the MountResult that performMount stored on the frame,
				// so it names the image the user picked.
				parentFrame.setCdMenuStatus(menuLabelFor(parentFrame.getMountResult().getImage()));
				parentFrame.setRemoteIsoConnected(true);
				resetMediaState();
				setVisible(false);
				NotificationDialogs.showMessage(parentFrame,
					Util.connectedMessage,
					Messages.get("Successfully Connected"),
					JOptionPane.INFORMATION_MESSAGE);
			    }
			});
		    } else if (remoteIso.getOption() == 0) {
			// nothing to do for option 0
		    } else {
			RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE, "Unknown Option from from server for Remote ISO Mount/UnMount.");
		    }
		} else if (status.isWarning()) {
		    // A warning on a mount still counts as connected, but unlike the info path it disposes
		    // the dialog and does not call resetMediaState; other options are ignored here.
		    if (remoteIso.getOption() == 1) { // Mount Warning
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				parentFrame.setCdMenuStatus(menuLabelFor(parentFrame.getMountResult().getImage()));
				parentFrame.setRemoteIsoConnected(true);
				NotificationDialogs.showMessage(parentFrame,
					Util.warningMessage,
					Messages.get("Warning"),
					JOptionPane.WARNING_MESSAGE);
				dispose();
			    }
			});
		    }
		}
	    }


	    public void receivedNotification(INotificationEvent notification) {
		// All four listed codes take the same device-side disconnect path; any other code falls
		// through without action.
		switch (notification.getErrorCode()) {
		    case 302055433:
		    case 302055434:
		    case 302055435:
		    case 302055436:
			// Disconnect from device
			NotificationDialogs.showMessage(parentFrame,
				Util.disconnectedMessage,
				Messages.get("Disconnected"),
				JOptionPane.WARNING_MESSAGE);
			// Connection type and menu label are cleared before the session closes so the frame no
			// longer shows a mapped CD.
			parentFrame.setVirtualMediaType(Util.VMImageConnectionType.NONE);
			parentFrame.clearCdMenuStatus();
			RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Virtual Media Connection for index:"+parentFrame.getCdSlot()+" disconnected by the device");
			closeSession();
			break;
		}
		

	    }
	};

	// NoOpVirtualMediaListener supplies empty defaults; only the callbacks below react, and
	// textNotification is deliberately left empty.
	mediaListener = new NoOpVirtualMediaListener() {
	    @Override
	    public void onError(Exception ex) {
		// On a core error the OK/Cancel controls are switched off via the base class.
		showOkCancel(false);
	    }
	    @Override
	    public void textNotification(String s) {
	    }

	    @Override
	    public void receivedNotification(INotificationEvent notification) {
		RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Received Notification:"+ notification.toString());
		// This one code is treated as a connected-with-warning result: the dialog hides, the
		// default menu label is shown and the remote flag is set.
		if (notification.getErrorCode() == 822214661) {
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    setVisible(false);
			    parentFrame.setCdMenuStatus(defaultMenuLabel());
			    parentFrame.setRemoteIsoConnected(true);
			    NotificationDialogs.showMessage(parentFrame,
				    Util.warningMessage,
				    Messages.get("Warning"),
				    JOptionPane.WARNING_MESSAGE);
			}
		    });
		} else {
		    NotificationDialogs.showNotification(parentFrame, notification);
		    // Only quit or error notifications tear the connection down; other notifications are
		    // just shown to the user.
		    if (notification.isQuit() || notification.isError()) {
			// The core that reported it, the one this dialog was built on.
			talreTro.disconnect(true);
			resetMediaState();
			parentFrame.setVirtualMediaType(Util.VMImageConnectionType.NONE);
		    }
		}
	    }

	    @Override
	    public void onMediaChanged(boolean succeeded) {
		// succeeded means the media was released by the user; a failed change leaves state as it
		// is.
		if (succeeded) {
		    // Connection Disconnected.
		    parentFrame.setVirtualMediaType(Util.VMImageConnectionType.NONE);
		    parentFrame.clearCdMenuStatus();
		    parentFrame.setRemoteIsoConnected(false);
		    RemoteConsoleLogger.getInstance().getLogger()
			    .log(Level.INFO, "Virtual Media Connection for:"+ parentFrame.getSelectedMedia().getName()+" for index:"+parentFrame.getCdSlot() +" disconnected by the user.");
		    parentFrame.showDisconnectMessage(false);
		    dispose();
		}
	    }

	    @Override
	    public void onLockChanged(boolean locked) {
		// The locked value is not consulted; every lock change is reported to the user as a
		// successful connection.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    setVisible(false);
			    parentFrame.setCdMenuStatus(defaultMenuLabel());
			    parentFrame.setRemoteIsoConnected(true);
			    NotificationDialogs.showMessage(parentFrame,
				    Util.connectedMessage,
				    Messages.get("Successfully Connected"),
				    JOptionPane.INFORMATION_MESSAGE);
			}
		});
	    }
	};
	// The same listener is both set as the core's primary listener and added with a registration
	// argument, and coreListener is registered with ObmeVex for mount info and for notifications.
	talreTro.setMediaListener(mediaListener);
	talreTro.addMediaListener(mediaListener, 7);
	this.obmeVex.addVirtualMediaInfoListener(coreListener, 3);
	this.obmeVex.addNotificationListener(coreListener);

	// Grouping makes the three sources mutually exclusive, so exactly one of the isSelected checks
	// in performMount and validateInput is true at a time.
	ButtonGroup bg = new ButtonGroup();
	localDriveButton = new JRadioButton(Messages.get("Local CD/DVD Drive:"));
	isoFileButton = new JRadioButton(Messages.get("ISO Image"));
	remoteServerButton = new JRadioButton(Messages.get("Remote Server ISO Image"));
	bg.add(localDriveButton);
	bg.add(isoFileButton);
	bg.add(remoteServerButton);
	// The local drive choice follows the inherited drive list: if the list is disabled (for
	// example, no drives), the ISO option is preselected instead.
	if (OsUtil.isUnixLike() ) {
	    // only unix-like platforms offer the local drive option
	    // the default selection would be the CD drive
	    localDriveButton.setEnabled(driveList.isEnabled());
	    localDriveButton.setSelected(driveList.isEnabled());
	    isoFileButton.setSelected(!driveList.isEnabled());
	}
	else {
	    driveList.setEnabled(false);    // disable the drive list panel
	    localDriveButton.setEnabled(false);
	    isoFileButton.setSelected(true);
	}

	imagePathField = new JTextField();
	browseButton = new JButton("Browse");
	// Path field and Browse start enabled only when the ISO option ended up selected above.
	imagePathField.setEnabled( isoFileButton.isSelected());
	browseButton.setEnabled( isoFileButton.isSelected());

	hostComboBox = new JComboBox();
	imageComboBox = new JComboBox();
	usernameField = new JTextField();
	usernameField.setDocument(new TextDocument());
	passwordField = new JPasswordField();
	passwordField.setDocument(new TextDocument());

	// Remote controls stay disabled until the remote option is chosen, at which point refreshHosts
	// enables them if any host exists.
	hostComboBox.setEnabled(false);
	imageComboBox.setEnabled(false);
	usernameField.setEnabled(false);
	passwordField.setEnabled(false);
	// The remote option is only offered when the frame already has a non-empty remote ISO list.
	remoteServerButton.setEnabled(parentFrame.getRemoteIsoList()!=null && parentFrame.getRemoteIsoList().size()>0);
    }

    /**
     * Radio buttons switch which input group is active and clear the text of the groups being
     * left; Browse fills the path field; every other source is passed to the base class.
     */
    public void actionPerformed(ActionEvent evt) {
	Object src = evt.getSource();
	if (src instanceof JRadioButton) {
	    if (src == localDriveButton) {
		driveList.setEnabled(true);
		imagePathField.setEnabled(false);
		browseButton.setEnabled(false);
		hostComboBox.setEnabled(false);
		imageComboBox.setEnabled(false);
		usernameField.setEnabled(false);
		passwordField.setEnabled(false);
		imagePathField.setText("");
		usernameField.setText("");
		passwordField.setText("");
	    } else if (src == isoFileButton) {
		driveList.setEnabled(false);
		imagePathField.setEnabled(true);
		browseButton.setEnabled(true);
		hostComboBox.setEnabled(false);
		imageComboBox.setEnabled(false);
		usernameField.setEnabled(false);
		passwordField.setEnabled(false);
		usernameField.setText("");
		passwordField.setText("");
	    } else {
		// Pinning the preferred size to the current size keeps the combo boxes from resizing the
		// layout when refreshHosts fills them with items of new widths.
		hostComboBox.setPreferredSize(hostComboBox.getSize());
		imageComboBox.setPreferredSize(imageComboBox.getSize());

		refreshHosts();
		driveList.setEnabled(false);
		imagePathField.setEnabled(false);
		browseButton.setEnabled(false);
		imagePathField.setText("");
	    }
	} else if (src == browseButton) {
	    final JFileChooser fc = new JFileChooser();
	    ExtensionFileFilter filter = new ExtensionFileFilter(ExtensionFileFilter.ISO_TYPE);
	    fc.addChoosableFileFilter(filter);
	    fc.setDialogTitle(Messages.get("Choose ISO image to redirect"));
	    fc.setCurrentDirectory( new java.io.File( System.getProperty( "user.home" ) ));
	    fc.setMultiSelectionEnabled(false);
	    fc.setDialogType(JFileChooser.OPEN_DIALOG);
	    fc.setAcceptAllFileFilterUsed(false);
	    fc.setFileFilter(filter);

	    // The chooser is parented to null, so it is not positioned relative to this dialog.
	    final int choice = fc.showOpenDialog(null);
	    // process the results
	    File tmpFile = null;
	    switch (choice) {
		case JFileChooser.APPROVE_OPTION:
		    // The name is checked case-insensitively and ".iso" is appended when missing: "disk"
		    // becomes "disk.iso", while "DISK.ISO" is kept as is.
		    if (fc.getSelectedFile().toString().toLowerCase().endsWith(".iso")) {
			tmpFile = fc.getSelectedFile();
		    }
		    else {
			tmpFile = new File(fc.getSelectedFile().toString()
				+ ".iso");
		    }
		    // Only APPROVE_OPTION changes the field; cancel or error leaves the previous path
		    // untouched.
		    imagePathField.setText(tmpFile.getAbsolutePath());

		    break;
	    }
	}
	else {
	    super.actionPerformed( evt );
	}
    }

    /**
     * Refills the image list with the images of the newly selected host; hostImageMap must already
     * hold that host, which refreshHosts ensures before adding itself as item listener.
     */
    public void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
	Object src = itemEvent.getSource();
	if (src == hostComboBox) {
	    String selectedHost = hostComboBox.getSelectedItem().toString();
	    Vector images = hostImageMap.get(selectedHost);
	    imageComboBox.removeAllItems();
	    for (int i = 0 ; i < images.size(); ++i) {
		imageComboBox.addItem(images.elementAt(i));
	    }
	}
    }

    protected void registerListeners()
    {
	// The local drive button only gets a listener on Unix-like systems, matching the constructor,
	// which disables it elsewhere.
	if (OsUtil.isUnixLike()) {
	    localDriveButton.addActionListener( this );
	}
	isoFileButton.addActionListener( this );
	remoteServerButton.addActionListener( this );
	browseButton.addActionListener( this );

	imagePathField.addMouseMotionListener(new java.awt.event.MouseMotionListener() {
		public void mouseDragged(MouseEvent mouseEvent) {
		}

		public void mouseMoved(MouseEvent mouseEvent) {
		    // The tooltip repeats the full path so long paths stay readable when the field is too
		    // narrow; it is removed when the field is disabled or empty.
		    if (imagePathField.isEnabled() &&
			imagePathField.getText() != null &&
			imagePathField.getText().length() > 0 ) {
			imagePathField.setToolTipText(imagePathField.getText() );
		    } else {
			imagePathField.setToolTipText(null);
		    }
		}
	    });

	hostComboBox.addMouseMotionListener(new MouseMotionListener() {
		public void mouseDragged(MouseEvent mouseEvent) {
		}

		public void mouseMoved(MouseEvent mouseEvent) {
		    hostComboBox.setToolTipText(hostComboBox.isEnabled() ? hostComboBox.getSelectedItem().toString() : null);
		}
	   });

	imageComboBox.addMouseMotionListener(new MouseMotionListener() {
		public void mouseDragged(MouseEvent mouseEvent) {
		}

		public void mouseMoved(MouseEvent mouseEvent) {
		    // The tooltip is gated on the host box being enabled; refreshHosts enables both boxes
		    // together, so this tracks the image box's state as well.
		    imageComboBox.setToolTipText(hostComboBox.isEnabled() ? imageComboBox.getSelectedItem().toString() : null);
		}
	   });
     }

    /**
     * Builds three stacked sections, one per source, each a radio button over its inputs.
     */
    protected JComponent buildContentPanel() {
	JPanel lpanel = new JPanel(new SpringLayout());
	lpanel.add(localDriveButton);
	lpanel.add(createDrivePanel(true));
	LayoutHelper.makeCompactGrid(lpanel, 2, 1, 0, 0, 0, PANEL_SPACING);

	JPanel isoPanel = new JPanel(new SpringLayout());
	JPanel isoPathPanel = new JPanel(new SpringLayout());
	isoPathPanel.add(new JLabel(Messages.get("Image Path:")));
	isoPathPanel.add(new JLabel());
	isoPathPanel.add(imagePathField);
	isoPathPanel.add(browseButton);
	// The 2-by-2 grid puts the "Image Path:" label above the text field and an empty label above
	// the Browse button.
	LayoutHelper.makeCompactGrid(isoPathPanel, 2, 2, 20, 0, 10, PANEL_SPACING);
	isoPanel.add(isoFileButton);
	isoPanel.add(isoPathPanel);
	LayoutHelper.makeCompactGrid(isoPanel, 2, 1, 0, 0, 0, PANEL_SPACING);

	JPanel remoteServerPanel = new JPanel(new SpringLayout());
	JPanel remoteServerDataPanel = new JPanel(new SpringLayout());
	// GridLayout fills row by row: the two labels, then the host and image boxes, then the two
	// credential labels, then the username and password fields.
	JPanel remoteServerRHSPanel = new JPanel(new GridLayout(4,2,10,0));
	remoteServerRHSPanel.add(new JLabel(Messages.get("Hostname:")));
	remoteServerRHSPanel.add(new JLabel(Messages.get("Image:")));
	remoteServerRHSPanel.add(hostComboBox);
	remoteServerRHSPanel.add(imageComboBox);
	remoteServerRHSPanel.add(new JLabel(Messages.get("File Server Username:")));
	remoteServerRHSPanel.add(new JLabel(Messages.get("File Server Password:")));
	remoteServerRHSPanel.add(usernameField);
	remoteServerRHSPanel.add(passwordField);
	remoteServerDataPanel.add(remoteServerRHSPanel);
	LayoutHelper.makeCompactGrid(remoteServerDataPanel, 1, 1, 20, 0, 10, PANEL_SPACING);
	remoteServerPanel.add(remoteServerButton);
	remoteServerPanel.add(remoteServerDataPanel);
	LayoutHelper.makeCompactGrid(remoteServerPanel, 2, 1, 0, 0, 0, PANEL_SPACING);

	JPanel panel = (new JPanel(new SpringLayout()));
	panel.add(lpanel);
	panel.add(isoPanel);
	panel.add(remoteServerPanel);
	layoutPanel(panel, true);
	return wrapContent(panel, 1);
    }

    /**
     * Fetches a list of all cdroms.
     *
     * @return List of drives.
     */
    public List<RedirectableObject> getCdromDrives()
    {
    	final Logger logger = RemoteConsoleLogger.getInstance().getLogger();
	final List<RedirectableObject> cdDrives = new ArrayList<RedirectableObject>();
	// Every discovered device is probed by mounting it; only those that report CDROM are kept. A
	// device that throws is logged and skipped, so the result may be empty but is never null.
	final List<RedirectableObject> devices = RedirectableObject.discover( logger );

	for( int i = 0; i < devices.size(); i++ )
	{
	   try
	   {
	      if(devices.get( i ).mount( RemoteConsoleLogger.getInstance().getLogger() ) == TalreTro.DriveType.CDROM )
	      {
		 cdDrives.add( devices.get( i ) );
	      }
	   }
	   catch( IOException e )
	   {
	      logger.log( Level.WARNING, "IO Exception trying to determine drive type of drive: " +
			   devices.get( i ).getDescription(), e );
	   }
	   catch( VirtualMediaException e )
	   {
	      logger.log( Level.WARNING, "VM Exception trying to determine drive type of drive: " +
			   devices.get( i ).getDescription(), e );
	   }
	}

	return cdDrives;
    }

    /**
     * Only the ISO-file option is checked; the drive and remote options always pass here. Checks
     * run in order: empty path, ".iso" suffix (case-insensitive, so "x.ISO" passes), an existing
     * regular file, then read permission.
     */
    protected boolean validateInput() {
	if (isoFileButton.isSelected()) {
	    if ((imagePathField.getText() == null) || (imagePathField.getText().length() < 1)) {
		OptionDialogs.showDialogMessage( this, Messages.get("Please select an ISO file to mount."));
		return false;
	    }
	    else if (!imagePathField.getText().toLowerCase().endsWith(".iso")) {
		OptionDialogs.showDialogMessage(this, Messages.get("The file you selected is not a valid ISO file."));
		return false;
	    }
	    else {
		File iso = new File(imagePathField.getText());
		if (!iso.exists() || !iso.isFile()) {
		    OptionDialogs.showDialogMessage(this, Messages.get("The selected ISO file does not exist."));
		    return false;
		}
		else if (!iso.canRead()) {
		    OptionDialogs.showDialogMessage(this, Messages.get("The selected ISO file is not readable."));
		    return false;
		}
	    }
	}
	return true;
    }

    protected void onReset() {

    }

    private void refreshHosts() {
	// The item listener is removed first so that clearing and refilling the host box does not fire
	// itemStateChanged against a half-built map.
	hostComboBox.removeItemListener(this);
	List<IVMMountRequestResponse> response = parentFrame.getRemoteIsoList();
	remoteServerButton.setEnabled(response.size()>0);

	hostImageMap = new Hashtable<String, Vector<String>>();
	// Responses are grouped by host: (h1,a), (h1,b), (h2,c) give h1 -> [a, b] and h2 -> [c].
	// Hashtable ordering means hosts are not listed in any sorted order.
	for (IVMMountRequestResponse req : response) {
	    Vector<String> images = hostImageMap.get(req.getHost());
	    if (images == null) {
		images = new Vector<String>();
	    }
	    images.add(req.getImage());
	    hostImageMap.put(req.getHost(),  images);
	}

	hostComboBox.removeAllItems();

	String[] hosts = hostImageMap.keySet().toArray(new String[] {});
	for (int i=0; i<hosts.length; i++) {
	    hostComboBox.addItem(hosts[i]);
	}

	// When hosts exist, the remote inputs are enabled, the listener is re-added, and a synthetic
	// item event fills the image box for the host now selected.
	if (hostComboBox.getItemCount() > 0) {
	    hostComboBox.setEnabled(true);
	    imageComboBox.setEnabled(true);
	    usernameField.setEnabled(true);
	    passwordField.setEnabled(true);
	    hostComboBox.addItemListener(this);
	    ItemEvent itemEvt = new ItemEvent(hostComboBox, ItemEvent.ITEM_STATE_CHANGED, hostComboBox, 1);
	    this.itemStateChanged(itemEvt);
	}
	else {
	    // With no hosts, a placeholder entry is shown and the remote inputs keep their current
	    // enabled state.
	    hostComboBox.addItem(Messages.get("No hosts/images available"));
	}
    }

    /**
     * Invalid input stops here with the dialog still open; otherwise performMount is handed to a
     * BackgroundTask. The ConnectionDialog is created right after the task is started.
     */
    protected void mountMedia() {
	if (!validateInput()) {
	    return;
	}
        BackgroundTask backgroundTask = new BackgroundTask() {
            public Object compute() {
		return performMount();
	    }
            // runTask is left empty, so all of the work is done in compute.
            public void runTask() {}
        };
        backgroundTask.execute();
	connectionDialog = new ConnectionDialog(this, true);
    }

    private Object performMount(){
	// The selected radio button decides the source. Each branch records the chosen media on the
	// frame, attaches it, and sets the connection type that the listeners later reset to NONE on
	// disconnect.
	if (localDriveButton.isSelected()) {
	    // The drive list index is used directly as an index into the inherited drives list, so
	    // both must be kept in the same order.
	    RedirectableObject obj = drives.get(driveList.getSelectedIndex());
	    parentFrame.setSelectedMedia(obj);
	    attachMedia(obj, false);
	    parentFrame.setVirtualMediaType(Util.VMImageConnectionType.CD);
        } else if (isoFileButton.isSelected()) {
	    RedirectableObject obj = RedirectableObject.ofLocalFile(new File(imagePathField.getText()));
	    parentFrame.setSelectedMedia(obj);
	    attachMedia(obj, false);
	    parentFrame.setVirtualMediaType(Util.VMImageConnectionType.LOCAL_ISO);
        } else {
	    // The request carries the first argument 1, the current CD slot, the typed credentials,
	    // and the selected host and image. It assumes both combo boxes have a selection.
	    remoteRequest = new MountResult(1,
		    parentFrame.getCdSlot(),
		    usernameField.getText(),
		    new String(passwordField.getPassword()),
		    hostComboBox.getSelectedItem().toString(),
		    imageComboBox.getSelectedItem().toString());
	    parentFrame.setMountResult(remoteRequest);
	    attachMedia(remoteRequest);
	    parentFrame.setVirtualMediaType(Util.VMImageConnectionType.REMOTE_ISO);
        }
	// The returned value is a fixed marker string; the mount result itself arrives through the
	// listeners.
	return "Done";
    }
}
