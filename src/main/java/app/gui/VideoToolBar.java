/*
 * Builds a non-floating toolbar whose buttons each wrap an Action supplied by KvmClientFrame; the
 * button itself only adds an icon, a 24x24 size and a tooltip, while enabling and handling follow
 * the action. One CoreEventListener registered with the ObmeVex client enables the video-settings
 * button once settings arrive, and shows or hides the audio button and its separator.
 * removeListeners detaches that listener, and the setter methods let the frame keep toggle states
 * and tooltips in step.
 */
package app.gui;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import nn.pp.common.ResourceLoader;
import platform.core.Messages;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.IVideoSettings;
import nn.pp.obmevex.ObmeVex;

@SuppressWarnings("serial")
public class VideoToolBar extends JToolBar
{

	public VideoToolBar(KvmClientFrame frame, ObmeVex client)
	{
		this.client = client;

		connectionPropertiesButton = new ToolButton(frame.getConnectionPropertiesAction(),
				"Common_Properties.gif", Messages
						.get("Connection Properties..."));

		videoSettingsButton = new ToolButton(frame.getVideoSettingsAction(),
				"Common_VideoSettings.gif", Messages
						.get("Video Settings..."));

		// Stays disabled until the client reports video settings through videoSettingsUpdated.
		videoSettingsButton.setEnabled(false);

		calibrateColorButton = new ToolButton(frame.getColorCalibrationAction(),
				"Common_CalibrateColor.gif",
				Messages.get("Calibrate Color"));

		syncMouseButton = new ToolButton(frame.getSyncMouseAction(),
				"Common_SynchronizeMouseCursor.gif",
				Messages.get("Synchronize Mouse"));

		refreshVideoButton = new ToolButton(frame.getVideoRefreshAction(),
				"Common_RefreshVideo.gif",
				Messages.get("Refresh Video"));

		autoSenseButton = new ToolButton(frame.getVideoAutoAdjustAction(),
				"Common_AutoSenseVideo.gif",
				Messages.get("Auto-sense Video"));

		ctrlAltDelButton = new ToolButton(frame.getCtrlAltDelAction(),
				"Common_SendCtrl+Alt+Del.gif",
				Messages.get("Send Ctrl+Alt+Del"));
		
		smartCardButton = new ToolButton(frame.getSmartCardMenuAction(),
				"Common_SmartCard.gif",
				Messages.get("Select Card Reader"));
		
		screenshotButton = new ToolButton(frame.getScreenshotAction(),
				"Common_Camera.gif",
				Messages.get("Target Screenshot"));

		singleMouseButton = new ToggleToolButton(frame.getSingleCursorModeAction(),
				"Common_SingleMouseCursor.gif",
				Messages.get("Single Mouse cursor"));

		fullScreenButton = new ToggleToolButton(frame.getFullScreenAction(),
				"Common_FullScreen.gif", Messages.get("Full Screen"));

		scalingButton = new ToggleToolButton(frame.getScaleVideoAction(),
				"Common_Scaling.gif", "Resize video to fit screen");

		audioButton = new ToggleToolButton(frame.getConnectAudioAction(),
				"Common_Audio.gif", "Connect Audio...");

		// separatorSize and listener are field initializers, so they are already set when the
		// constructor body runs these lines.
		audioSeparator = new Separator(separatorSize);
		// Hidden until the client reports audio support through audioSupportChanged(true); a later
		// false hides the button and separator again.
		audioButton.setVisible(false);
		audioSeparator.setVisible(false);
		
		setFloatable(false);
		buildToolBar();
		this.client.addAudioStatusListener(listener);
		this.client.addVideoEventListener(listener, 8);
	}
	
	
	/**
	 * Both registrations made in the constructor are undone here; the same listener instance is
	 * passed so the client can match it.
	 */
	public void removeListeners()
	{
		client.removeAudioStatusListener(listener);
		client.removeVideoEventListener(listener);
	}


	private void buildToolBar()
	{
		add(connectionPropertiesButton);
		add(videoSettingsButton);

		add(calibrateColorButton);
		add(screenshotButton);
		addSeparator(separatorSize);
		add(audioButton);
		add(audioSeparator);
		add(syncMouseButton);
		add(refreshVideoButton);
		add(autoSenseButton);
		addSeparator(separatorSize);
		add(smartCardButton);
		add(ctrlAltDelButton);
		addSeparator(separatorSize);
		add(singleMouseButton);
		add(fullScreenButton);
		add(scalingButton);
		addSeparator(separatorSize);
	}

	public class ToolButton extends JButton
	{

		public ToolButton(Action action, String imageName, String toolTip)
		{
			super(action);
			setText(null);
			setHideActionText(true);
			setIcon(ResourceLoader.loadImageIcon(imageName));
			setSize(buttonSize);
			setOpaque(false);
			// The tooltip argument is used only when the action has no SHORT_DESCRIPTION of its
			// own.
			if (action.getValue(Action.SHORT_DESCRIPTION) == null)
			{
				setToolTipText(toolTip);
			}
		}
	}

	/**
	 * Unlike ToolButton, this always applies the given tooltip and does not call
	 * setHideActionText.
	 */
	public class ToggleToolButton extends JToggleButton
	{

		public ToggleToolButton(Action action, String imageName,
				String toolTip)
		{
			super(action);
			setText(null);
			setIcon(ResourceLoader.loadImageIcon(imageName));
			setSize(buttonSize);
			setOpaque(false);
			setToolTipText(toolTip);
		}
	}
	
	private CoreEventListener listener = new CoreEventListener()
	{
		@Override
		public void audioSupportChanged(boolean supported)
		{
			audioButton.setVisible(supported);
			audioSeparator.setVisible(supported);
		}
		
		@Override
		public void videoSettingsUpdated(IVideoSettings videoSettings)
		{
			videoSettingsButton.setEnabled(true);
		}
	};
	


	ToolButton connectionPropertiesButton;
	private ObmeVex client;

	JButton videoSettingsButton;
	JButton calibrateColorButton;
	JButton syncMouseButton;
	JButton refreshVideoButton;
	JButton autoSenseButton;
	JButton ctrlAltDelButton;
	JButton smartCardButton;
	JButton screenshotButton;
	JToggleButton singleMouseButton;
	JToggleButton fullScreenButton;
	JToggleButton scalingButton;

	ToggleToolButton audioButton;
	Separator audioSeparator;

	private final Dimension buttonSize = new Dimension(24, 24);
	private final Dimension separatorSize = new Dimension(3, 24);

	public void setAudioSelected(boolean selected)
	{
		if (audioButton != null)
			audioButton.setSelected(selected);
	}

	public void setSingleMouseSelected(boolean selected)
	{
		singleMouseButton.setSelected(selected);
	}

	public void setFullScreenSelected(boolean selected)
	{
		fullScreenButton.setSelected(selected);
	}

	public void setScalingSelected(boolean selected)
	{
		scalingButton.setSelected(selected);
	}

	/**
	 * Passing null restores the default single-mouse tooltip.
	 */
	public void setSingleMouseTooltip(String tooltip)
	{
		if (tooltip == null)
			tooltip = Messages.get("Single Mouse cursor");
		singleMouseButton.setToolTipText(tooltip);
	}

	/**
	 * Passing null restores the default synchronize-mouse tooltip.
	 */
	public void setSyncMouseTooltip(String tooltip)
	{
		if (tooltip == null)
			tooltip = Messages.get("Synchronize Mouse");
		
		syncMouseButton.setToolTipText(tooltip);
	}
}
