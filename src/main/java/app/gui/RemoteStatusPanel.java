package app.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

import app.quavatec.QuavaTec;
import app.quavatec.AudioEventAdapter;
import app.quavatec.AudioEventListener.DeviceState;
import nn.pp.common.ResourceLoader;
import platform.core.Messages;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.ObmeVex.KeyboardLed;

/**
 * This {@code Panel} shows certain indicators like the current resolution, user count and
 * audio status, but mostly it shows some keyboard related information like the status of the
 * lock keys.
 *
 */
public class RemoteStatusPanel extends JPanel {
    public static final String RESOLUTION_PREFIX = Messages.get("Desktop Size is ");
    private JPanel statusPanel;
    private JLabel resolutionLabel;
    private JLabel usersLabel;
    private JLabel numLockLabel;
    private JLabel capsLockLabel;
    private JLabel scrollLockLabel;
    private JPanel audioPanel;
    private JLabel speakerLabel;
    private JLabel micLabel;
    private String resolutionText;
    private ImageIcon singleUserIcon;
    private ImageIcon multipleUsersIcon;
    private ImageIcon speakerOnIcon;
    private ImageIcon speakerOn2Icon;
    private ImageIcon speakerOffIcon;
    private ImageIcon speakerDisabledIcon;
    private ImageIcon micOnIcon;
    private ImageIcon micOn2Icon;
    private ImageIcon micOffIcon;
    private ImageIcon micDisabledIcon;
    private Timer speakerTimer;
    private Timer micTimer;
    private ObmeVex obmeVex;
    private QuavaTec audioSource;

    public RemoteStatusPanel(ObmeVex obmeVex) {
        this.obmeVex = obmeVex;

        setLayout(new BorderLayout());

        // Yields, for example, the prefix followed by "1024x768". resolutionChanged rebuilds it
        // the same way.
        resolutionText =
                RESOLUTION_PREFIX + this.obmeVex.getResolution().width + "x"
                        + this.obmeVex.getResolution().height; //$NON-NLS-1$ //$NON-NLS-2$
        singleUserIcon = ResourceLoader.loadImageIcon("Common_SingleUser.gif"); //$NON-NLS-1$
        multipleUsersIcon = ResourceLoader.loadImageIcon("Common_MultipleUsers.gif"); //$NON-NLS-1$
        speakerOnIcon = ResourceLoader.loadImageIcon("Common_speaker_on.png");
        speakerOn2Icon = ResourceLoader.loadImageIcon("Common_speaker_on2.png");
        speakerOffIcon = ResourceLoader.loadImageIcon("Common_speaker_off.png");
        speakerDisabledIcon = ResourceLoader.loadImageIcon("Common_speaker_disabled.png");
        micOnIcon = ResourceLoader.loadImageIcon("Common_mic_on.png");
        micOn2Icon = ResourceLoader.loadImageIcon("Common_mic_on2.png");
        micOffIcon = ResourceLoader.loadImageIcon("Common_mic_off.png");
        micDisabledIcon = ResourceLoader.loadImageIcon("Common_mic_disabled.png");

        // Both timers fire every 500 ms and toggle between two icons, so one full blink takes 1 s.
        // They must exist before updateSpeakerState and updateMicState run below, because those
        // methods call stop() on them.
        speakerTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                advanceSpeakerAnimation();
            }
        });
        micTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                advanceMicAnimation();
            }
        });

        JPanel resPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        resolutionLabel = new JLabel(resolutionText);

        audioPanel = new JPanel(new GridLayout(1, 2));
        // The label has to exist before updateSpeakerState, which sets its icon and tooltip.
        speakerLabel = new JLabel((Icon) null, JLabel.CENTER);
        updateSpeakerState(DeviceState.DISCONNECTED);
        micLabel = new JLabel((Icon) null, JLabel.CENTER);
        updateMicState(DeviceState.DISCONNECTED);
        audioPanel.add(speakerLabel);
        audioPanel.add(micLabel);

        usersLabel = new JLabel(singleUserIcon, JLabel.CENTER);
        numLockLabel = new JLabel("NUM", JLabel.CENTER); //$NON-NLS-1$
        capsLockLabel = new JLabel("CAPS", JLabel.CENTER); //$NON-NLS-1$
        scrollLockLabel = new JLabel("SCRL", JLabel.CENTER); //$NON-NLS-1$

        // Find the largest image used for size of the user indicator panel
        FontMetrics fontMetrics = numLockLabel.getFontMetrics(numLockLabel.getFont());
        // Width is the larger of "MMMMM" and the multi-user icon width, and height is the larger
        // of the font height and the icon height. Only the NUM label gets this size. The one-row
        // GridLayout gives every cell the largest preferred size, so this one label sizes all four
        // cells.
        Dimension largeDimension =
                new Dimension(fontMetrics.stringWidth("MMMMM") > multipleUsersIcon
                        .getIconWidth() ? fontMetrics.stringWidth("MMMMM") : multipleUsersIcon
                        .getIconWidth(), fontMetrics.getHeight() > multipleUsersIcon
                        .getIconHeight() ? fontMetrics.getHeight() : multipleUsersIcon
                        .getIconHeight());

        numLockLabel.setMinimumSize(largeDimension);
        numLockLabel.setPreferredSize(largeDimension);

        // Initialize the components
        resPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        numLockLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        capsLockLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        scrollLockLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        usersLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        audioPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        // Initialize the status of the on-screen keyboard indicators
        List<KeyboardLed> ledState = this.obmeVex.getKeyboardLedState();

        if (ledState.contains(KeyboardLed.LED_CAPSLOCK)) {
            setCapsLockIndicator(true);
        } else {
            setCapsLockIndicator(false);
        }

        if (ledState.contains(KeyboardLed.LED_NUMLOCK)) {
            setNumLockIndicator(true);
        } else {
            setNumLockIndicator(false);
        }

        if (ledState.contains(KeyboardLed.LED_SCROLLLOCK)) {
            setScrollLockIndicator(true);
        } else {
            setScrollLockIndicator(false);
        }

        statusPanel = new JPanel(new GridLayout(1, 0));
        statusPanel.add(usersLabel);
        statusPanel.add(numLockLabel);
        statusPanel.add(capsLockLabel);
        statusPanel.add(scrollLockLabel);

        resPanel.add(new JLabel(" ")); //$NON-NLS-1$
        resPanel.add(resolutionLabel);

        add(resPanel, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.LINE_END);

        // Add a listener to listen to certain events
        this.obmeVex.addKeyboardInfoListener(coreListener, 8);
        this.obmeVex.addConnectionEventListener(coreListener, 4);
        this.obmeVex.addVideoEventListener(coreListener, 16);
        this.obmeVex.addAudioStatusListener(coreListener);
    }

    private CoreEventListener coreListener = new CoreEventListener() {
        public void connectedUsersChanged(int iUsers) {
            updateUserCount(iUsers);
        }

        public void resolutionChanged(Dimension dimension) {
            resolutionText =
                    RESOLUTION_PREFIX + dimension.width + "x" + dimension.height; //$NON-NLS-1$ //$NON-NLS-2$

            updateResolutionText(resolutionText);
        }

        public void keyboardLedStateChanged(List<KeyboardLed> ledState) {
            if (ledState.contains(KeyboardLed.LED_CAPSLOCK)) {
                setCapsLockIndicator(true);
            } else {
                setCapsLockIndicator(false);
            }

            if (ledState.contains(KeyboardLed.LED_NUMLOCK)) {
                setNumLockIndicator(true);
            } else {
                setNumLockIndicator(false);
            }

            if (ledState.contains(KeyboardLed.LED_SCROLLLOCK)) {
                setScrollLockIndicator(true);
            } else {
                setScrollLockIndicator(false);
            }
        }

        // The audio panel is not added in the constructor. It appears only after this is called
        // with true, and then at index 0, ahead of the user icon. The parent checks stop it from
        // being added twice or removed from the wrong container.
        public void audioSupportChanged(boolean audioSupported) {
            // Turn the audio panel component on or off depending on whether the audio is supported or not
            audioPanel.setVisible(audioSupported);

            if (audioSupported) {
                // Add if it's not already added
                if (audioPanel.getParent() == null) {
                    statusPanel.add(audioPanel, 0);
                }
            } else {
                // Remove when no longer supported
                if (audioPanel.getParent() == statusPanel) {
                    statusPanel.remove(audioPanel);
                }
            }
        }

    };

    /**
     * The speaker follows onDeviceChanged and the microphone follows onStateChanged.
     */
    private AudioEventAdapter audioListener = new AudioEventAdapter() {
        @Override
        public void onDeviceChanged(DeviceState state) {
            updateSpeakerState(state);
        }

        @Override
        public void onStateChanged(DeviceState state) {
            updateMicState(state);
        }
    };

    /**
     * Updates the current resolution text.
     *
     * @param strResolution the resolution text in the form {@code RESOLUTION_PREFIX+"#WIDTH#x#HEIGHT#"}
     */
    public void updateResolutionText(String strResolution) {
        resolutionLabel.setText(strResolution);
    }

    /**
     * Sets the user count indicator according to the number of connected users.<br>
     * If <code>iUsers</code> is &gt; 1, then a icon indicating multiple users is shown, otherwise
     * an icon indicating a single user is shown.
     *
     * @param iUsers the number of connected users to set the user count panel indicator to
     */
    public void updateUserCount(int iUsers) {
        // A count of zero or less also shows the single-user icon.
        if (iUsers <= 1) {
            usersLabel.setIcon(singleUserIcon);
        } else {
            usersLabel.setIcon(multipleUsersIcon);
        }
    }

    /**
     * Sets the Number lock indicator to the state of <code>bEnabled</code>.<br>
     * A <code>true</code> value indicates that the Number Lock key on the keyboard is active,
     * and a <code>false</code> value indicates that it is inactive.
     *
     * @param bEnabled <code>true</code>, to indicate that the Number Lock key is active, else <code>false</code>
     */
    public void setNumLockIndicator(boolean bEnabled) {
        numLockLabel.setEnabled(bEnabled);
        RemoteConsoleLogger.getInstance().getLogger()
                .log(Level.INFO, "NumLock enabled: " + bEnabled); //$NON-NLS-1$
    }

    /**
     * Sets the Caps Lock indicator to the state of <code>bEnabled</code>.<br>
     * A <code>true</code> value indicates that the Caps Lock key on the keyboard is active,
     * and a <code>false</code> value indicates that it is inactive.
     *
     * @param bEnabled <code>true</code>, to indicate that the Caps Lock key is active, else <code>false</code>
     */
    public void setCapsLockIndicator(boolean bEnabled) {
        capsLockLabel.setEnabled(bEnabled);
        RemoteConsoleLogger.getInstance().getLogger()
                .log(Level.INFO, "CapsLock enabled: " + bEnabled); //$NON-NLS-1$
    }

    /**
     * Sets the Scroll Lock indicator to the state of <code>bEnabled</code>.<br>
     * A <code>true</code> value indicates that the Scroll Lock key on the keyboard is active,
     * and a <code>false</code> value indicates that it is inactive.
     *
     * @param bEnabled <code>true</code>, to indicate that the Scroll Lock key is active, else <code>false</code>
     */
    public void setScrollLockIndicator(boolean bEnabled) {
        scrollLockLabel.setEnabled(bEnabled);
        RemoteConsoleLogger.getInstance().getLogger()
                .log(Level.INFO, "ScrollLock enabled: " + bEnabled); //$NON-NLS-1$
    }

    /**
     * The listener is moved from the old source to the new one, so at most one source drives the
     * audio icons. Passing null just detaches it.
     */
    public void setAudioSource(QuavaTec audioSource) {
        if (this.audioSource != null) {
            this.audioSource.removeEventListener(audioListener);
        }

        this.audioSource = audioSource;

        if (this.audioSource != null) {
            this.audioSource.addEventListener(audioListener);
        }
    }

    /**
     * Cleans up any resource allocation.
     */
    public void release() {
        if (obmeVex != null) {
            obmeVex.removeConnectionEventListener(coreListener);
            obmeVex.removeKeyboardInfoListener(coreListener);
            obmeVex.removeVideoEventListener(coreListener);
            obmeVex.removeAudioStatusListener(coreListener);
        }
        if (audioSource != null) {
            audioSource.removeEventListener(audioListener);
        }
        if (speakerTimer != null) {
            speakerTimer.stop();
            speakerTimer = null;
        }
        if (micTimer != null) {
            micTimer.stop();
            micTimer = null;
        }
    }

    /**
     * Only PLAYING starts the blink. The other handled states stop it, so a pending tick cannot
     * overwrite the static icon. Any unhandled state leaves the label unchanged.
     */
    private void updateSpeakerState(DeviceState state) {
        switch (state) {
            case DISCONNECTED:
                speakerTimer.stop();
                speakerLabel.setIcon(speakerDisabledIcon);
                speakerLabel.setToolTipText(Messages.get("Speaker disconnected"));
                break;
            case MUTED:
                speakerTimer.stop();
                speakerLabel.setIcon(speakerOffIcon);
                speakerLabel.setToolTipText(Messages.get("Speaker muted"));
                break;
            case PLAYING:
                speakerTimer.start();
                speakerLabel.setIcon(speakerOnIcon);
                speakerLabel.setToolTipText(Messages.get("Speaker active"));
                break;
            default:
                break;
        }
    }

    private void updateMicState(DeviceState state) {
        switch (state) {
            case DISCONNECTED:
                micTimer.stop();
                micLabel.setIcon(micDisabledIcon);
                micLabel.setToolTipText(Messages.get("Microphone disconnected"));
                break;
            case MUTED:
                micTimer.stop();
                micLabel.setIcon(micOffIcon);
                micLabel.setToolTipText(Messages.get("Microphone muted"));
                break;
            case PLAYING:
                micTimer.start();
                micLabel.setIcon(micOnIcon);
                micLabel.setToolTipText(Messages.get("Microphone active"));
                break;
            default:
                break;
        }
    }

    private int speakerFrame = 0;

    /**
     * The frame alternates between 0 and 1: on 0 the second icon is shown, on 1 the first. The
     * counter is not reset on stop, so a resumed blink continues from the last phase.
     */
    private void advanceSpeakerAnimation() {
        speakerLabel.setIcon(speakerFrame == 0 ? speakerOn2Icon : speakerOnIcon);

        if (++speakerFrame > 1) {
            speakerFrame = 0;
        }
    }

    private int micFrame = 0;

    private void advanceMicAnimation() {
        micLabel.setIcon(micFrame == 0 ? micOn2Icon : micOnIcon);

        if (++micFrame > 1) {
            micFrame = 0;
        }
    }
}
