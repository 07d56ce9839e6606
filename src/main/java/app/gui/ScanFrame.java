/*
 * Builds a window that scans a list of target ports, shows their thumbnails in a ThumbnailGrid,
 * and reports the current target in a two-label status bar at the bottom. The constructor turns
 * each ConnectionParameters into a display port number. It then wires a ScanCallback that moves
 * targetState and the LED icon together, builds the grid and the menu bar, and starts one scan
 * session on a SwingWorker using the first entry's host and credentials. The session is stored
 * only when that worker finishes, so everything that stops it checks for null first. Closing the
 * window always goes through closeScanFrame.
 */
package app.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingWorker;

import nn.pp.common.ConnectionHandler;
import nn.pp.common.ConnectionParameters;
import nn.pp.common.PortParser;
import nn.pp.common.RemoteConsoleParameters;
import nn.pp.common.ResourceLoader;
import grid.common.scan.ListenerRegistry;
import grid.common.scan.ScanCallback;
import grid.common.scan.ScanController;
import grid.common.scan.TargetState;
import grid.common.scan.ThumbnailGrid;
import app.config.ConfigRegistry;
import app.config.model.ConfigOptions;
import platform.core.INotificationEvent;
import platform.core.JVMVersionInfo;
import platform.core.Messages;
import platform.core.NotificationListener;
import platform.core.OsUtil;
import nn.pp.gui.dialogs.NotificationDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.scan.ScanCore;
import nn.pp.obmevex.scan.ScanCoreFactory;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.ScanListener;
import nn.pp.obmevex.scan.ScanSession;

@SuppressWarnings("serial")
public class ScanFrame extends JFrame
{
	private static final String NO_VIDEO_MESSAGE = Messages
	.get("No video from target server");
	/**
	 * Each change of this field in the class is paired with its icon: INACTIVE is white, CONNECTED
	 * green, BUSY red and DOWN yellow.
	 */
	private TargetState targetState = TargetState.INACTIVE;
	/**
	 * Stays null until the worker started by startScan returns successfully; it also stays null if
	 * that worker fails.
	 */
	private ScanSession scanSession;
	private ThumbnailGrid scanner;
	ScanController scanController;
	private ConnectionHandler connector = null;
	/**
	 * Parallel to the constructor's list: entry i belongs to list element i. A portNumbers entry
	 * stays null when its index cannot be parsed.
	 */
	private String[] targetNames;
	private String[] portNumbers;
	HashMap<String, String> portTypes;
	HashMap<String, String> permissions;
	HashMap<String, Integer> kvmLevels;
	HashMap<String, Integer> vmLevels;
	HashMap<String, Integer> vmPortTypes;
	/**
	 * Keyed by a port's portIndex; the value lists the other ports opened together with it when
	 * the user connects to that port.
	 */
	HashMap<String, List<RemoteConsoleParameters>> portGroups;
	private ConfigOptions scanSettings;
	private String thumbnailSize;
	JLabel ledLabel;
	JLabel statusLabel;
	JMenuBar menuBar;
	JMenu scanOptionsMenu;
	JMenu thumbnailMenu;
	JMenuItem size320Item;
	ButtonGroup thumbnailGroup;
	JMenuItem size160Item;
	JMenuItem pauseItem;
	JMenuItem resumeItem;
	JMenu orientationMenu;
	JMenuItem horizontalItem;
	JMenuItem verticalItem;
	ButtonGroup orientationGroup;
	JPanel southPanel;
	JPanel statusPanel;

	/**
	 * The list must hold ConnectionParameters and must not be empty, because startScan is given
	 * list.get(0). The maps are raw types and are read with targetName as the key.
	 */
	public ScanFrame(ArrayList list, HashMap portTypesMap,
			HashMap permissionsMap, HashMap kvmLevels, HashMap vmLevels,
			HashMap vmPortTypes, HashMap portGroupsMap,
			ConnectionHandler connectionHandler)
	{
		super(Messages.get("Port Scan - Virtual KVM Client"));
		setIconImage(ResourceLoader
				.loadImage("Common_Cydavik_Title.gif"));
		scanSettings = ConfigRegistry.getInstance().getOptions();

		portTypes = new HashMap();
		permissions = new HashMap();
		this.kvmLevels = kvmLevels;
		this.vmLevels = vmLevels;
		this.vmPortTypes = vmPortTypes;
		portGroups = portGroupsMap;
		portTypes = portTypesMap;
		permissions = permissionsMap;
		connector = connectionHandler;
		Map targetMap = new HashMap();

		targetNames = new String[list.size()];
		portNumbers = new String[list.size()];

		// i advances even when parsing fails, so targetNames and portNumbers stay aligned with the
		// list.
		int i = 0;
		for (ConnectionParameters params : (ArrayList<ConnectionParameters>) list)
		{
			targetMap.put(params.targetName, params);
			targetNames[i] = params.targetName;
			int port = -1;
			try
			{
				// An index containing "." is a range: the first parsed value is shifted to
				// one-based and the second is kept. For example, parsed indices {0, 3} display as
				// "1-3".
				if (params.portIndex.contains("."))
				{
					final int[] ints = PortParser
							.parseIndices((params.portIndex));
					final String range1 = Integer.toString(ints[0] + 1);
					final String range2 = Integer.toString(ints[1]);
					portNumbers[i] = range1 + "-" + range2;
				}
				else
				{
					// A single zero-based index becomes one-based for display, so "2" is shown as
					// port "3".
					port = Integer.parseInt(params.portIndex) + 1;
					portNumbers[i] = Integer.toString(port);
				}
			}
			catch (final NumberFormatException nfe)
			{
				RemoteConsoleLogger.getInstance().getLogger()
						.log(Level.INFO, "Exception Occured:", nfe);
			}
			catch (final Exception e)
			{
				RemoteConsoleLogger.getInstance().getLogger()
						.log(Level.INFO, "Exception Occured:", e);
			}
			i++;
		}

		// The labels must exist before the callbacks below touch them and before buildMenuBar
		// gives them borders.
		initStatusLabels();
		scanController = createScanController(list);
		scanController.setCallback(new ScanCallback()
		{

			@Override
			public void setComponent(String targetId,
					JComponent component)
			{
				// Each new target resets the LED to white and shows the target's port and label. A
				// targetId that is not a key of targetMap yields null here and throws.
				targetState = TargetState.INACTIVE;
				ledLabel.setIcon(ResourceLoader
						.loadImageIcon("Common_led_white.gif"));
				final String portIndex = ((ConnectionParameters) targetMap
						.get(targetId)).portIndex;
				int firstIndex = 0;
				int lastPort = -1;
				if (portIndex.contains("."))
				{
					final int[] ints = PortParser.parseIndices(portIndex);
					firstIndex = ints[0];
					lastPort = ints[1];
				}
				else
				{
					// A non-numeric single index throws NumberFormatException out of this
					// callback; it is not caught here.
					firstIndex = Integer.parseInt(portIndex);
				}
				// lastPort stays at -1 unless the index contained a range, so -1 here means a single
				// port.
				if (lastPort != -1)
				{
					// Range example: parsed indices {2, 4} with the label "Rack" display as "3 - 4
					// - Rack".
					ledLabel.setText((firstIndex + 1) + " - "
							+ lastPort + " - "
							+ ((ConnectionParameters) targetMap
									.get(targetId)).label);
			}
			else
			{	
				// Single-port example: index "5" with the label "Rack" displays as "6 - Rack".
				ledLabel.setText((firstIndex + 1) + " - "
						+ ((ConnectionParameters) targetMap.get(targetId))
								.label);
			}
			}

			@Override
			public void onNotification(INotificationEvent event)
			{
				// Any notification stops the session if it has been stored yet. Before the worker
				// finishes there is nothing to stop.
				if (getScanSession() != null)
					getScanSession().stop();
				System.out.println(event.isError());
				System.out.println(event);
			}

			@Override
			public void reset()
			{
				if (getScanSession() != null)
					getScanSession().stop();
			}

			@Override
			public void setVideoStarted(String targetId, boolean value)
			{
				// Acts only from INACTIVE, so a BUSY or DOWN target keeps its icon. The boolean
				// argument is not consulted.
				if (targetState == TargetState.INACTIVE)
				{
					targetState = TargetState.CONNECTED;
					ledLabel.setIcon(
							ResourceLoader
									.loadImageIcon("Common_led_green.gif"));

				}
			}

			@Override
			public void setIntValue(String targetId, int intValue)
			{
				targetState = TargetState.BUSY;
				ledLabel.setIcon(ResourceLoader
						.loadImageIcon("Common_led_red.gif"));
				statusLabel.setText("");
				statusLabel.setToolTipText(null);
			}

			@Override
			public void setImage(String targetId, Image image)
			{
				targetState = TargetState.INACTIVE;
				ledLabel.setIcon(ResourceLoader
						.loadImageIcon("Common_led_white.gif"));
				statusLabel.setToolTipText(null);
			}

			@Override
			public void activate(String targetId)
			{
				targetState = TargetState.BUSY;
				ledLabel.setIcon(ResourceLoader
						.loadImageIcon("Common_led_red.gif"));
				statusLabel.setText("");
				statusLabel.setToolTipText(null);
			}

			@Override
			public void setText(String targetId, String text)
			{
				// The tooltip repeats the text because the fixed-width label may be too narrow to
				// show it. Only an exact match of NO_VIDEO_MESSAGE means DOWN; any other text,
				// including an empty one, counts as CONNECTED.
				statusLabel.setText(text);
				statusLabel.setToolTipText(statusLabel.getText());

				if (NO_VIDEO_MESSAGE.equals(text))
				{
					targetState = TargetState.DOWN;
					ledLabel.setIcon(ResourceLoader
							.loadImageIcon("Common_led_yellow.gif"));
				}
				else
				{
					targetState = TargetState.CONNECTED;
					ledLabel.setIcon(ResourceLoader
							.loadImageIcon("Common_led_green.gif"));
				}
			}

		});
		// The settings hold seconds and the controller takes milliseconds, so a timeout of 30
		// becomes 30000.
		scanController.setTimeoutMs(scanSettings.getTimeout() * 1000);
		scanController.setIntervalMs(scanSettings.getScanInterval() * 1000);
		thumbnailSize = scanSettings.getThumbnailSize();
		// A size such as "320x240" splits on "x" into "320" and "240". Only a
		// NumberFormatException falls back to 160x120.
		final String[] strings = thumbnailSize.split("x");
		Dimension thumbnailDimensions = new Dimension(160, 120);
		try
		{
			thumbnailDimensions = new Dimension(Integer.parseInt(strings[0]),
					Integer.parseInt(strings[1]));
		}
		catch (NumberFormatException e)
		{
			thumbnailDimensions = new Dimension(160, 120);
		}

		boolean useVertical;
		int orientation = 0;
		String split = "vertical";
		String orientationString = scanSettings.getSplitOrientation();
		// Only "vertical", ignoring case, selects a vertical split; every other value, including
		// an unknown one, gives a horizontal split.
		if (orientationString.equalsIgnoreCase(split))
		{
			useVertical = true;
		}
		else
		{
			useVertical = false;
		}
		// 0 = vertical split, 1 = horizontal split
		orientation = useVertical
				? JSplitPane.VERTICAL_SPLIT
				: JSplitPane.HORIZONTAL_SPLIT;
		// Built after the callback is set. It must exist before buildMenuBar, which attaches
		// listeners to it and adds its panel.
		scanner = new ThumbnailGrid(list, scanController,
				thumbnailDimensions, orientation);
		buildMenuBar();
		// southPanel is created inside buildMenuBar, so this line must follow that call.
		add(southPanel, BorderLayout.SOUTH);
		// A single session, opened with the first entry's host and credentials, carries all target
		// names.
		startScan((ConnectionParameters) list.get(0), targetNames,
				new ScanListener()
				{

					@Override
					public void onProgress(int progress)
					{
						scanner.getStatus().setProgress(progress);
					}

					@Override
					public void onError(Exception e)
					{
						// A null exception is ignored. Otherwise the progress display stops, but
						// the frame stays open.
						if (e != null)
						{
							scanner.getStatus().stop();
							JOptionPane.showMessageDialog(null,
									"Error received on Scan session connection");
						}
					}
				}, new NotificationListener()
				{

					@Override
					public void textNotification(String message)
					{
					}

					@Override
					public void receivedNotification(
							INotificationEvent event)
					{
						RemoteConsoleLogger.getInstance().getLogger()
								.log(Level.INFO,
										"Notification received, aborting scan : "
												+ event.getErrorCode());
						// The first four codes stop the progress display and show a dialog that is
						// given the port numbers. The fifth code shows a dialog without them and
						// leaves progress running. Any other code is only logged.
						switch (event.getErrorCode())
						{
						case -1610612735:
						case -1610612734:
						case -1610481662:
						case -1576927228:
							scanner.getStatus().stop();
							NotificationDialogs.showEventDialog(null,
									ScanFrame.this.portNumbers, event,
									null, null, ScanFrame.this);
							break;
						case -1610481663:
							NotificationDialogs.showEventDialog(null, null, event,
									null, null, ScanFrame.this);
							break;
						}
					}
				});
	}
	
	private boolean firstShow = true;
	
	/**
	 * Sizing happens only on the first time the window is shown. It fills the screen, and it also
	 * maximizes unless OsUtil reports a Mac and the JVM info reports isJava17.
	 */
	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if(b && firstShow)
		{
			firstShow = false;
			this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
			if(!OsUtil.isMac() || !JVMVersionInfo.getJVMVersionInfo().isJava17())
				this.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
	}

	public ThumbnailGrid getScanner()
	{
		return scanner;
	}

	public void setScanner(ThumbnailGrid scanner)
	{
		this.scanner = scanner;
	}

	public ScanController getScanController()
	{
		return scanController;
	}

	public ScanSession getScanSession()
	{
		return scanSession;
	}

	public void setScanSession(ScanSession scanSession)
	{
		this.scanSession = scanSession;
	}

	public void setScanController(ScanController scanController)
	{
		this.scanController = scanController;
	}

	/**
	 * Fixed-width labels keep the status bar's 30/70 split from shifting as the text changes.
	 */
	private void initStatusLabels()
	{
		ledLabel = new FixedWidthLabel();
		statusLabel = new FixedWidthLabel();
	}

	/**
	 * Needs scanner, ledLabel, statusLabel, thumbnailSize and scanSettings to be set already. It
	 * creates southPanel, which the constructor adds afterwards.
	 */
	private void buildMenuBar()
	{
		menuBar = new JMenuBar();
		scanOptionsMenu = new JMenu(Messages.get("Scan Options"));
		thumbnailMenu = new JMenu(Messages.get("Thumbnail Size"));
		size320Item = new JRadioButtonMenuItem("320 x 240");
		thumbnailMenu.add(size320Item);
		thumbnailGroup = new ButtonGroup();
		thumbnailGroup.add(size320Item);
		size160Item = new JRadioButtonMenuItem("160 x 120");
		thumbnailMenu.add(size160Item);
		thumbnailGroup.add(size160Item);
		final ActionListener listener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The size is chosen by the item's visible text, so these strings must match the
				// labels passed when the items were created.
				final String sizeText = ((JRadioButtonMenuItem) e
						.getSource()).getText();
				if ("320 x 240".equals(sizeText))
				{
					scanner.setThumbnailSize(new Dimension(320, 240));
				}

				else if ("160 x 120".equals(sizeText))
				{
					scanner.setThumbnailSize(new Dimension(160, 120));
				}
			}
		};

		size320Item.addActionListener(listener);
		size160Item.addActionListener(listener);
		// Only the exact value "160x120" selects the small item. Any other configured size shows
		// 320 x 240 as selected, even if the grid was built with a different parsed size.
		if (thumbnailSize.equals("160x120"))
		{
			size160Item.setSelected(true);
		}
		else
		{
			size320Item.setSelected(true);
		}
		pauseItem = new JMenuItem(Messages.get("Pause"));
		final ActionListener pauseListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Pausing resets the LED to white and shows a paused message. Resume does not
				// touch the labels; they change with the next callback.
				targetState = TargetState.INACTIVE;
				ledLabel.setIcon(ResourceLoader
						.loadImageIcon("Common_led_white.gif"));
				statusLabel.setText(Messages.get("Scan Paused"));
				scanController.pause();
			}
		};
		pauseItem.addActionListener(pauseListener);
		resumeItem = new JMenuItem(Messages.get("Resume"));
		final ActionListener resumeListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				scanController.resume();
			}
		};
		resumeItem.addActionListener(resumeListener);
		orientationMenu = new JMenu(Messages.get("Split Orientation"));
		horizontalItem = new JRadioButtonMenuItem(Messages.get("Horizontal"));
		verticalItem = new JRadioButtonMenuItem(Messages.get("Vertical"));
		orientationGroup = new ButtonGroup();
		orientationGroup.add(horizontalItem);
		orientationGroup.add(verticalItem);
		// Uses the same case-insensitive test as the constructor, so the checked item matches the
		// split the grid was built with.
		if (scanSettings.getSplitOrientation().equalsIgnoreCase("vertical"))
		{
			verticalItem.setSelected(true);
		}
		else
		{
			horizontalItem.setSelected(true);
		}
		final ActionListener horizontalListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				scanner.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			}

		};
		horizontalItem.addActionListener(horizontalListener);
		final ActionListener verticalListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				scanner.setOrientation(JSplitPane.VERTICAL_SPLIT);
			}

		};
		verticalItem.addActionListener(verticalListener);
		orientationMenu.add(horizontalItem);
		orientationMenu.add(verticalItem);
		scanOptionsMenu.add(pauseItem);
		scanOptionsMenu.add(resumeItem);
		scanOptionsMenu.add(new JSeparator());
		scanOptionsMenu.add(thumbnailMenu);
		scanOptionsMenu.add(orientationMenu);
		menuBar.add(scanOptionsMenu);
		// Called by the grid when the user asks for a full connection to one port.
		scanner.setConnectionListener(new ListenerRegistry<ConnectionParameters>()
		{

			@Override
			public void removeListener(ConnectionParameters params)
			{

			}

			@Override
			public void addListener(ConnectionParameters params)
			{
				// The scan is paused before connecting and is not resumed by this listener.
				getScanController().pause();
				RemoteConsoleLogger.getInstance().getLogger()
						.log(Level.INFO, "Pausing Scan before New Connection.");
				RemoteConsoleLogger.getInstance().getLogger()
						.log(Level.INFO, "User establishing permanent connection to port:"
								+ params.targetName);
				// A port with no entry in portGroups connects on its own. Otherwise the clicked
				// port goes in slot 0 and its group members fill slots 1..n. Every target name
				// must have an entry in kvmLevels, vmLevels and vmPortTypes, or unboxing the missing
				// value throws.
				final List list = portGroups.get(params.portIndex);
				if (list == null)
				{
					connector.connect(0, "",
							params.portIndex, params.targetName,
							params.label, portTypes.get(params.targetName),
							permissions.get(params.targetName));
				}
				else
				{
					// Slot 0 holds the clicked port and slots 1..n hold its group. A group of two
					// members therefore gives arrays of length 3.
					final String[] portIndex = new String[list.size() + 1];
					final String[] targetName = new String[list.size() + 1];
					final String[] label = new String[list.size() + 1];
					final String[] portType = new String[list.size() + 1];
					final String[] permission = new String[list.size() + 1];
					final int[] kvmLevel = new int[list.size()+1];
					final int[] vmLevel = new int[list.size()+1];
					final int[] vmPortType = new int[list.size()+1];
					for (int i = 0; i < list.size() + 1; i++)
					{
						// params is reassigned from slot 1 onward, so slot 0 alone reads the
						// clicked port.
						if (i > 0)
						{
							params = (ConnectionParameters) list
									.get(i - 1);
						}
						portIndex[i] = params.portIndex;
						targetName[i] = params.targetName;
						label[i] = params.label;
						portType[i] = portTypes.get(params.targetName);
						permission[i] = permissions.get(params.targetName);
						kvmLevel[i] = kvmLevels.get(params.targetName);
						vmLevel[i] = vmLevels.get(params.targetName);
						vmPortType[i] = vmPortTypes.get(params.targetName);
					}
					connector.connect_ports(portIndex, targetName, label,
							portType, permission, kvmLevel,
							vmLevel, vmPortType);
				}
			}

		});
		this.setJMenuBar(menuBar);
		// Adding with no constraint puts the grid's panel in the centre of the JFrame's
		// BorderLayout content pane.
		add(scanner.getPanel());

		southPanel = new JPanel();
		southPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		southPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		ledLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());

		statusPanel = new JPanel();
		statusPanel.setLayout(new GridBagLayout());

		// Both labels report a width of only 10, so most of the width comes from these weights:
		// about 30% for the LED and 70% for the status.
		gbc.weightx = 0.3;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		statusPanel.add(ledLabel, gbc);
		gbc.weightx = 0.7;
		gbc.gridx = 1;
		statusPanel.add(statusLabel, gbc);

		GridBagConstraints gbc2 = new GridBagConstraints();

		gbc2.weightx = 1;
		gbc2.fill = GridBagConstraints.BOTH;

		southPanel.add(statusPanel, gbc2);

		addWindowListener(new WindowListener()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
			}

			@Override
			public void windowClosing(WindowEvent e)
			{
				// Every window close is routed through closeScanFrame, which also disposes the
				// frame and stops the session.
				ScanFrame.this.closeScanFrame();
			}

			@Override
			public void windowIconified(WindowEvent e)
			{

			}

			@Override
			public void windowDeiconified(WindowEvent e)
			{

			}

			@Override
			public void windowActivated(WindowEvent e)
			{

			}

			@Override
			public void windowDeactivated(WindowEvent e)
			{

			}

			@Override
			public void windowClosed(WindowEvent e)
			{

			}
		});
	}

	/**
	 * Wraps the whole server list in a new ScanController. The targets list built here is not
	 * passed to it.
	 */
	private static ScanController createScanController(List servers)
	{
		final List<String> targets = new ArrayList<>();

		for (ConnectionParameters kvmServer : (List<ConnectionParameters>) servers)
		{
			targets.add(kvmServer.targetName);
		}

		return new ScanController(servers);
	}

	/**
	 * Session creation and start run off the event thread in doInBackground; done runs on the
	 * event thread, where it stores the session or closes the frame.
	 */
	private void startScan(final ConnectionParameters targetConfig,
			final String[] targets, final ScanListener listener,
			final NotificationListener nListener)
	{
		new SwingWorker<ScanSession, Void>()
		{

			@Override
			protected ScanSession doInBackground() throws Exception
			{
				ScanCore scanCore;
				try
				{
					scanCore = ScanCoreFactory.getInstance();
				} catch (ScanException e)
				{
					RemoteConsoleLogger.getInstance().getLogger()
							.log(Level.SEVERE, "Exception on Scan connection", e);
					throw e;
				}
				ScanSession newScanSession = null;
				// Credentials are tried in order: username and password, then sessionId, then
				// authUser with authPassword and authExtra. If none is set, the worker fails.
				if (targetConfig.username != null
						&& targetConfig.password != null)
				{
					// connect with user-name and password
					newScanSession = scanCore.createSession(
							targetConfig.getHost(), targetConfig.port,
							targetConfig.secure, targetConfig.username,
							targetConfig.password);
				}
				else if (targetConfig.sessionId != null)
				{
					// connect with token
					newScanSession = scanCore.createSession(
							targetConfig.getHost(), targetConfig.port,
							targetConfig.secure, targetConfig.sessionId);
				}
				else if (targetConfig.authUser != null)
				{
					newScanSession = scanCore.createSession(
							targetConfig.getHost(), targetConfig.port,
							targetConfig.secure, targetConfig.authUser,
							targetConfig.authPassword, targetConfig.authExtra);
				}
				else
				{
					RemoteConsoleLogger.getInstance().getLogger()
							.log(Level.SEVERE, "Missing authentication parameters");
					throw new Exception("Missing authentication parameters");
				}
				try
				{
					newScanSession.start(targets, listener, nListener);
				} catch (ScanException e)
				{
					RemoteConsoleLogger.getInstance().getLogger()
							.log(Level.SEVERE, "Exception on Scan connection", e);
					throw e;
				} catch (IOException e)
				{
					RemoteConsoleLogger.getInstance().getLogger()
							.log(Level.SEVERE, "Exception on Scan connection", e);
					throw e;
				}
				return newScanSession;
			}

			@Override
			protected void done()
			{
				try
				{
					// get() rethrows any exception from doInBackground wrapped in an
					// ExecutionException.
					scanSession = get();
				} catch (InterruptedException e)
				{
					// Restores the interrupt flag; scanSession stays null.
					Thread.currentThread().interrupt();
				} catch (ExecutionException e)
				{
					RemoteConsoleLogger.getInstance().getLogger()
							.log(Level.SEVERE, "Exception on Scan connection", e);
					JOptionPane.showMessageDialog(null, Messages.get("Error connecting to the device."));
					// On a failed connect, closeScanFrame sees a null session and skips stopping
					// it.
					ScanFrame.this.closeScanFrame();
				}
			}

		}.execute();
	}

	/**
	 * Reports a preferred width of 10 and makes the minimum equal to that preferred size, so long
	 * text never widens the label; the GridBag weights set its real width.
	 */
	private static class FixedWidthLabel extends JLabel
	{

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(10, super.getPreferredSize().height);
		}

		@Override
		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}
	}
	
	/**
	 * Shuts down the progress display, the thumbnail cycle and the session, closes the window, then
	 * tells the connection handler. Any failure is logged rather than thrown, so the window can still
	 * close.
	 */
	public void closeScanFrame()
	{
		try{
			this.getScanner().getStatus().stop();
			scanController.stop();
			setVisible(false);
			dispose();
			// The session may still be null if the worker has not finished, or if this call came
			// from done() after a failed connect.
			if(getScanSession()!=null)
			{
				getScanSession().stop();
			}
			if(connector!=null)
			{
				connector.scanFrameClosed(true);
			}
		}catch (Exception e) {
			RemoteConsoleLogger.getInstance().getLogger()
			.log(Level.SEVERE, "Exception Occured while closing scan frame:", e);
		}
	}
}
