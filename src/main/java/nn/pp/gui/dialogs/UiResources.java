/*
 * Holds only string constants, in two groups. The first group gives upper-case key names such as
 * STOP or VOLUMEUP. The second gives the image file names for logo, title, toolbar and audio
 * status icons. The class has no methods, so any lookup by these names happens wherever the
 * constants are read.
 */
package nn.pp.gui.dialogs;

public class UiResources {
   /**
    * The value of each *_KEY constant is the literal string that code using it will compare or
    * look up. In most cases the value matches the constant's name without the suffix.
    */
   public static final String STOP_KEY = "STOP";
   public static final String AGAIN_KEY = "AGAIN";
   public static final String UNDO_KEY = "UNDO";
   public static final String CUT_KEY = "CUT";
   public static final String COPY_KEY = "COPY";
   public static final String PASTE_KEY = "PASTE";
   public static final String FIND_KEY = "FIND";
   public static final String MUTE_KEY = "MUTE";
   /**
    * The values of the two volume constants drop the underscore, giving "VOLUMEUP" and
    * "VOLUMEDOWN".
    */
   public static final String VOLUME_UP_KEY = "VOLUMEUP";
   public static final String VOLUME_DOWN_KEY = "VOLUMEDOWN";
   /**
    * The value is the short form "PROPS", not "PROPERTIES".
    */
   public static final String PROPERTIES_KEY = "PROPS";
   public static final String FRONT_KEY = "FRONT";
   public static final String HELP_KEY = "HELP";
   public static final String COMPOSE_KEY = "COMPOSE";
   public static final String OPEN_KEY = "OPEN";
   /**
    * Each *_ICON constant is a bare file name with no directory, and the toolbar-style icons share
    * the "Common_" prefix.
    */
   public static final String LOGO_ICON = "Common_Cydavik_logo.gif";
   public static final String TITLE_ICON = "Common_Cydavik_Title.gif";
   public static final String SINGLE_USER_ICON = "Common_SingleUser.gif";
   public static final String MULTIPLE_USERS_ICON = "Common_MultipleUsers.gif";
   public static final String PROPERTIES_ICON = "Common_Properties.gif";
   public static final String VIDEO_SETTINGS_ICON = "Common_VideoSettings.gif";
   public static final String CALIBRATE_COLOR_ICON = "Common_CalibrateColor.gif";
   public static final String SYNC_MOUSE_CURSOR_ICON = "Common_SynchronizeMouseCursor.gif";
   public static final String REFRESH_VIDEO_ICON = "Common_RefreshVideo.gif";
   public static final String AUTO_SENSE_VIDEO_ICON = "Common_AutoSenseVideo.gif";
   public static final String CTRL_ALT_DEL_ICON = "Common_SendCtrl+Alt+Del.gif";
   public static final String SMART_CARD_ICON = "Common_SmartCard.gif";
   public static final String CAMERA_ICON = "Common_Camera.gif";
   public static final String SINGLE_MOUSE_CURSOR_ICON = "Common_SingleMouseCursor.gif";
   public static final String FULL_SCREEN_ICON = "Common_FullScreen.gif";
   public static final String SCALING_ICON = "Common_Scaling.gif";
   public static final String AUDIO_ICON = "Common_Audio.gif";
   /**
    * The speaker and microphone icons are PNG files, unlike the GIF files above. Each device has
    * disabled, off and two "on" variants.
    */
   public static final String SPEAKER_DISABLED_ICON = "Common_speaker_disabled.png";
   public static final String SPEAKER_OFF_ICON = "Common_speaker_off.png";
   public static final String SPEAKER_ON_ICON = "Common_speaker_on.png";
   public static final String SPEAKER_ON2_ICON = "Common_speaker_on2.png";
   public static final String MIC_DISABLED_ICON = "Common_mic_disabled.png";
   public static final String MIC_OFF_ICON = "Common_mic_off.png";
   public static final String MIC_ON_ICON = "Common_mic_on.png";
   public static final String MIC_ON2_ICON = "Common_mic_on2.png";
}
