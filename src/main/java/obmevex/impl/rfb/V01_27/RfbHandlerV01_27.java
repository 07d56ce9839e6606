/*
 * Implements the version-specific RFB session by binding each abstract read and send step of the
 * base handler to a reusable message reader or writer. Read methods parse one message from the
 * main input, or from the update stream for rectangle data, and either return the parsed value or
 * copy it into base-class fields. Send methods write one message to the output while holding the
 * handler's lock. Handshake state passes between calls: the server init and challenge data read by
 * readAuthCaps and readAuthChallenge are used later by processInitialHandshake. Every message
 * object is created in loadPdus, so that method must run before any read or send.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;
import java.util.List;

import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.KvmPort;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.VMMountRequestResponse;
import nn.pp.obmevex.VirtualMediaConfig;
import app.obmevex.impl.KeyValuePair;
import obmevex.impl.rfb.FlagDecoder;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbMountStatus;
import obmevex.impl.rfb.V01_22.AckRequest;
import nn.pp.obmevex.impl.rfb.V01_21.Authenticator;
import obmevex.impl.rfb.V01_22.DataMessage;
import obmevex.impl.rfb.V01_22.LockRequest;
import obmevex.impl.rfb.V01_22.ModeListRequest;
import obmevex.impl.rfb.V01_22.ModeReply;
import obmevex.impl.rfb.V01_22.FbUpdateRequest;
import obmevex.impl.rfb.V01_22.ModeSettingsRequest;
import obmevex.impl.rfb.V01_22.NameMessage;
import obmevex.impl.rfb.V01_22.PairListReply;
import obmevex.impl.rfb.RfbOptionsImpl;
import obmevex.impl.rfb.V01_22.ScaleRequest;
import obmevex.impl.rfb.V01_22.ServerInitMessage;
import obmevex.impl.rfb.V01_22.SetBrightnessRequest;
import obmevex.impl.rfb.V01_22.SetGammaRequest;
import obmevex.impl.rfb.V01_22.SetLevelRequest;
import obmevex.impl.rfb.V01_22.AuthRequest;
import obmevex.impl.rfb.V01_22.SetNameRequest;
import obmevex.impl.rfb.V01_22.SetOffsetRequest;
import obmevex.impl.rfb.V01_22.SettingsReply;
import obmevex.impl.rfb.V01_22.StringPairReply;
import obmevex.impl.rfb.V01_22.TextResponse;
import obmevex.impl.rfb.V01_22.TimeResponse;
import obmevex.impl.rfb.V01_22.TwoStringRequest;
import obmevex.impl.rfb.V01_22.PointerRequest;
import nn.pp.obmevex.impl.rfb.V01_26.IntArrayReader;
import nn.pp.obmevex.impl.rfb.V01_26.IntParamWriter;
import nn.pp.obmevex.impl.rfb.V01_26.UsbProfileReader;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.impl.rfb.handshake.VersionWriter;

public class RfbHandlerV01_27 extends RfbHandler
{
   
   /**
    * There is one reusable message object per PDU type; loadPdus creates them and release drops
    * them. Readers keep their last parsed values in public fields, which the read methods return
    * or copy out.
    */
   private Authenticator authenticator;
   private VersionWriter versionWriter;
   private RfbVersion rfbVersion;
   private ServerInitMessage serverInit;
   private AuthRequest authRequest;
   private DataMessage dataMessage;
   private SetNameRequest nameRequest;
   private TimeResponse timeResponse;
   private ScreenInfoReader screenInfoReader;
   private NameMessage nameMessage;
   private PairListReply pairListReply;
   private LongTextReader stringReader;
   private NameReader nameReader;
   private MarkerMessage markerMessage;
   private StatusReader statusReader;
   private TextResponse textResponse;
   private FramebufferFormatReader framebufferFormatReader;
   private StringPairReply stringPairReply;
   private LockRequest lockRequest;
   private SetGammaRequest gammaRequest;
   private ModeReply modeReply;
   private SettingsReply settingsReply;
   private SetLevelRequest levelRequest;
   private ModeListRequest modeListRequest;
   private ModeSettingsRequest modeSettingsRequest;
   private FbUpdateRequest fbUpdateRequest;
   private HeaderReader headerReader;
   private RectHeaderReader rectHeaderReader;
   private PointerRequest pointerRequest;
   private SetBrightnessRequest brightnessRequest;
   private KeyEventMessage keyEventMessage;
   private TwoStringRequest stringRequest;
   private SetOffsetRequest offsetRequest;
   private ScaleRequest scaleRequest;
   private AckRequest ackRequest;
   private ScreenSettingsReader screenSettingsReader;
   private KvmPortListReader kvmPortListReader;
   private TextMessage textMessage;
   private MountListReader mountRequestListReader;
   private ResolutionReader resolutionReader;
   private MountRequestWriter mountRequestWriter;
   private DualStringMessage dualStringMessage;
   private IntParamWriter intParamWriter;
   private UsbProfileReader mountListReader;
   private IntArrayReader intArrayReader;
   
   @Override
   protected void loadPdus() 
   {
      // The encoding options and the settings writer are base-class fields. When message 128
      // arrives, the handshake takes the encoding list and the pixel format from encodingSettings.
      encodingSettings = new RfbOptionsImpl(logger, context.videoEvents);
      videoCommandSender = new SettingsWriter(this);
      
      authenticator = new Authenticator(this, logger);
      versionWriter = new VersionWriter();
      rfbVersion = new RfbVersion();
      serverInit = new ServerInitMessage();
      authRequest = new AuthRequest();
      dataMessage = new DataMessage();
      nameRequest = new SetNameRequest();
      timeResponse = new TimeResponse();
      screenInfoReader = new ScreenInfoReader();
      nameMessage = new NameMessage();
      pairListReply = new PairListReply();
      stringReader = new LongTextReader();
      nameReader = new NameReader();
      markerMessage = new MarkerMessage();
      statusReader = new StatusReader();
      textResponse = new TextResponse();
      framebufferFormatReader = new FramebufferFormatReader();
      stringPairReply = new StringPairReply();
      lockRequest = new LockRequest();
      gammaRequest = new SetGammaRequest();
      modeReply = new ModeReply();
      settingsReply = new SettingsReply();
      levelRequest = new SetLevelRequest();
      modeListRequest = new ModeListRequest();
      modeSettingsRequest = new ModeSettingsRequest();
      fbUpdateRequest = new FbUpdateRequest();
      headerReader = new HeaderReader();
      rectHeaderReader = new RectHeaderReader();
      pointerRequest = new PointerRequest();
      brightnessRequest = new SetBrightnessRequest();
      keyEventMessage = new KeyEventMessage();
      stringRequest = new TwoStringRequest();
      offsetRequest = new SetOffsetRequest();
      scaleRequest = new ScaleRequest();
      ackRequest = new AckRequest();
      screenSettingsReader = new ScreenSettingsReader();
      kvmPortListReader = new KvmPortListReader();
      textMessage = new TextMessage();
      mountRequestListReader = new MountListReader();
      resolutionReader = new ResolutionReader();
      mountRequestWriter = new MountRequestWriter();
      dualStringMessage = new DualStringMessage();
      intParamWriter = new IntParamWriter();
      mountListReader = new UsbProfileReader();
      intArrayReader = new IntArrayReader();
   }

   /**
    * Negotiates the RFB protocol version.
    * @throws  IOException
    * @throws  RCException
    */
   @Override
   protected void negotiateProtocolVersion() throws IOException, RCException
   {
      // The client sends its own version first, then reads the server's and echoes the server's
      // major and minor numbers back. The session therefore proceeds with the version the server
      // announced.
      versionWriter.writeVersion(out);
      rfbVersion.readVersion(in);
      
      majorVersion = rfbVersion.major;
      minorVersion = rfbVersion.minor;
      rfbVersion.writeVersion(out, majorVersion, minorVersion);
   }

   /**
    * Processes the initial handshake messages from the server
    * @param   msgId
    * @throws  IOException
    * @throws  RCException
    */
   @Override
   protected void processInitialHandshake(final int msgId) throws IOException, RCException
   {
      // Only message ids 7, 32, 33 and 128 trigger an action here; any other id falls through the
      // switch and is ignored.
      switch (msgId) 
      {
         case 7:
            // The session select is sent before the session text, and both use the configured
            // port.
            sendSessionSelect(portId);
            sendSessionText(0, portId);
            break;
            
         case 32:
            // This uses the challenge that readAuthCaps left in serverInit, so the server init
            // message must be read before id 32 is handled.
            authenticator.configure(serverInit.challenge, userName, password, sessionId, authToken);
            authenticator.authenticate();
            break;
            
         case 33:
            // The challenge bytes come from dataMessage as filled by the most recent
            // readAuthChallenge call.
            authenticator.handleChallenge(dataMessage.data);
            break;
            
         case 128:

            // Encodings are sent before the pixel format, and the chosen format is also kept in
            // pixelFormat. The handshake is finished only after both are written, and receiving
            // starts only after that.
            sendEncodings(encodingSettings.getEncodings());
            pixelFormat = encodingSettings.getFrameBuffer();
            sendPixelFormat(pixelFormat);
            
            finishHandshake();
            
            startReceiving();
            break;
            
      }
   }

   /**
    * Reads the status code sent from the server
    * @return  The status code
    * @throws  IOException
    */
   @Override
   protected int readSessionStatus() throws IOException
   {
      // Passing true tells the reader that the notification byte is already consumed, so reading
      // starts at the message body. Every read method in this class passes true in the same way.
      statusReader.readStatus(in, true);
      
      return statusReader.status;
   }

   /**
    * Reads the server init message
    * @throws  IOException
    * @throws  RCException
    */
   @Override
   protected void readAuthCaps() throws IOException, RCException
   {
      serverInit.readServerInit(in, true);
   }

   /**
    * Reads a message with variable length data
    * @throws  IOException
    */
   @Override
   protected void readAuthChallenge() throws IOException, RCException
   {
      dataMessage.readData(in, true);
   }

   /**
    * Reads a time response message
    * @throws  IOException
    */
   @Override
   protected void readTimeInfo() throws IOException
   {
      timeResponse.readTime(in, true);
   }

   /**
    * Reads the screen info
    * @throws  IOException
    */
   @Override
   protected platform.core.INotificationEvent readServerEvent() throws IOException
   {
      // Returns the reader's display object, which holds the most recently parsed screen info.
      screenInfoReader.readDisplay(in, true);
      
      return screenInfoReader.display;
   }

   /**
    * Reads the name from a name message
    * @return  The name
    * @throws  IOException
    */
   @Override
   protected String readUtfText() throws IOException
   {
      nameMessage.readName(in, true);
      
      return nameMessage.name;
   }

   /**
    * Reads a key/value pair list
    * @return  The list of key/values
    * @throws  IOException
    */
   @Override
   protected List<KeyValuePair<String, String>> readKeyValues() throws IOException
   {
      pairListReply.readPairs(in, true);
      
      return pairListReply.pairs;
   }

   /**
    * Reads a single string message
    * @return  The read string
    * @throws  IOException
    */
   @Override
   protected String readLongText() throws IOException
   {
      stringReader.readText(in, true);
      
      return stringReader.text;
   }

   /**
    * Reads a name message
    * @throws  IOException
    */
   @Override
   protected void readNamedEntry() throws IOException
   {
      nameReader.readReply(in, true);
      
      deviceName = nameReader.name;
      // The name reader's size field becomes the device number.
      deviceNumber = nameReader.size;
      deviceEnabled = nameReader.enabled;
   }

   /**
    * Reads a text response message
    * @return  The read string
    * @throws  IOException
    */
   @Override
   protected String readChatWelcome() throws IOException
   {
      textResponse.readText(in, true);
      
      return textResponse.text;
   }

   /**
    * Reads the screen size
    * @throws  IOException
    */
   @Override
   protected void readServerInitData() throws IOException
   {
      // Only the width and height of the parsed format are kept, in the base-class framebuffer
      // fields.
      framebufferFormatReader.readPixelFormat(in, true);
      
      framebufferWidth = framebufferFormatReader.width;
      framebufferHeight = framebufferFormatReader.height;
   }

   /**
    * Reads a single string pair message
    * @throws  IOException
    */
   @Override
   protected void readStringPair() throws IOException
   {
      stringPairReply.readStrings(in, true); 
      
      pairFirst = stringPairReply.firstString;
      pairSecond = stringPairReply.secondString;
   }

   /**
    * Reads the lock state from the lock request
    * @return  The lock state
    * @throws  IOException
    */
   @Override
   protected int readValue148() throws IOException
   {
      lockRequest.readLock(in, true);
      
      return lockRequest.lockState;
   }

   /**
    * Reads the gamma from the gamma setting
    * @return  The gamma
    */
   @Override
   protected int readValue149() throws IOException
   {
      gammaRequest.readGamma(in, true);
      
      return gammaRequest.gamma;
   }

   /**
    * Reads a mode reply
    * @throws  IOException
    */
   @Override
   protected obmevex.impl.rfb.PixelFormat readServerPixelFormat() throws IOException
   {
      modeReply.readModeReply(in, true);
      
      return modeReply.mode;
   }

   /**
    * Reads settings bytes from a settings reply
    * @throws  IOException
    */
   @Override
   protected void readPayload() throws IOException
   {
      settingsReply.readBytes(in, true);
   }

   /**
    * Reads a sub-header
    * @throws  IOException
    */
   @Override
   protected void readUpdateHeader() throws IOException
   {
      // The header's priority, size and message type fill the colour map fields. hasColorMapFlag
      // later tests the bit with value 4 in colorMapFlags.
      headerReader.read(in, true);
      
      firstColor = headerReader.priority;
      colorCount = headerReader.size;
      colorMapFlags = headerReader.messageType;
   }

   /**
    * Reads the rectangle header
    * @throws  IOException
    */
   @Override
   protected void readRectHeader() throws IOException
   {
      // This reads from updateInput rather than in, so it takes its bytes from the rectangle data
      // stream.
      rectHeaderReader.readRectHeader(updateInput);
      
      // The header's width and height go to rectRight and rectBottom, and its offsets go to
      // rectLeft and rectTop. The 32-bit flags become rectEncoding, and the image size becomes
      // rectDuration, which skipPadding uses to realign the stream.
      rectRight = rectHeaderReader.width;
      rectBottom = rectHeaderReader.height;
      rectLeft = rectHeaderReader.x;
      rectTop = rectHeaderReader.y;
      rectEncoding = rectHeaderReader.flags;
      rectDuration = rectHeaderReader.size;
   }

   /**
    * Reads the the screen settings as a VideoSettings object
    * @return  VideoSettings object
    */
   @Override
   protected nn.pp.obmevex.VideoSettings readVideoSettings() throws IOException
   {
      // The base-class videoMode, videoQuality and videoScaling values are passed as the reader's
      // three boolean options. These options decide which settings are marked as supported.
      screenSettingsReader.readScreenSettings(in, true, videoMode, videoQuality, videoScaling);
      
      return screenSettingsReader.screenSettings;
   }
   
   /**
    * Reads the list of KVM ports
    * @return  The read KVM ports
    */
   @Override
   protected List<KvmPort> readKvmPorts() throws IOException
   {
      // The reader builds a new list on each call, so a list returned earlier is not changed by
      // later reads.
      kvmPortListReader.readKvmPorts(in, true);
      
      return kvmPortListReader.kvmPorts;
   }
   
   /**
    * Reads the list of mount requests
    * @return  The read mount requests
    */
   @Override
   protected List<VMMountRequestResponse> readRemoteIsoList() throws IOException
   {
      mountRequestListReader.readMountRequests(in, true);
      
      return mountRequestListReader.mountRequests;
   }

   /**
    * Reads the resolution
    * @return  The resolution
    */
   @Override
   protected MountResult readRemoteIsoResult() throws IOException
   {
      resolutionReader.readResolution(in, true);
      
      return resolutionReader.resolution;
   }
   
   /**
    * Reads the USB profile and throws an exception on error
    * @return  The USB profile
    * @throws  RCException on error
    * @throws  IOException
    */
   @Override
   protected UsbProfileList readUsbProfiles() throws IOException, RCException
   {
      mountListReader.readEntries(in, true);
      
      // The profile is stored in usbProfile before the check, so the field also holds a failed
      // result when the exception is thrown. Any negative result code counts as failure.
      usbProfile = mountListReader.getEntries();
      
      if (usbProfile.getResultCode() < 0) {
         throw new RCException(usbProfile.getMessage());
      }
      
      return usbProfile;
   }
   
   /**
    * Reads the virtual media configuration and throws an exception on error
    * @return  The virtual media configuration
    * @throws  RCException on error
    * @throws  IOException
    */
   @Override
   protected VirtualMediaConfig readVmConfig() throws IOException, RCException
   {
      intArrayReader.readIntArray(in, true);

      // As with the USB profile, the config is stored in virtualMediaConfig even when it reports
      // failure.
      virtualMediaConfig = intArrayReader.getIntArray();
      
      // A negative status means failure. The notification listeners are told before the exception
      // is thrown, so the UI sees the error even if the caller swallows the exception.
      if (virtualMediaConfig.getResultCode() < 0) 
      {       
         RfbMountStatus status = new RfbMountStatus(1, 10001, true, virtualMediaConfig.getMessage());
         context.sessionEvents.dispatchEvent(status);
         throw new RCException(virtualMediaConfig.getMessage());
      }
      
      return virtualMediaConfig;
   }

   
   
   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void sendAuthRequest(String user, int scheme, int flags) throws IOException 
   {
      // Send methods are synchronized on the handler, so two threads cannot interleave the bytes
      // of their messages on the shared output.
      authRequest.writeAuth(out, user, scheme, flags);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void sendAuthResponse(String response) throws IOException 
   {
      nameRequest.writeName(out, response);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendSessionSelect(String text) throws IOException, RCException 
   {
      markerMessage.writeMarker(out, text);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendSessionText(int index, String text) throws IOException 
   {
      textMessage.writeText(out, text);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendUtfText(String text) throws IOException 
   {
      nameMessage.writeUtf(out, text);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendValue148(int value) throws IOException 
   {
      lockRequest.writeLock(out, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendValue149(int value) throws IOException 
   {
      gammaRequest.writeGamma(out, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendByte151(int value) throws IOException 
   {
      levelRequest.writeLevel(out, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendEncodings(int[] indexes) throws IOException 
   {
      modeListRequest.writeIndexes(out, indexes);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendPixelFormat(PixelFormat mode) throws IOException
   {
      modeSettingsRequest.writeSettings(out, mode);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendFbUpdateRequest(int x, int y, int width, int height, boolean incremental) throws IOException 
   {
      fbUpdateRequest.writeFbUpdate(out, x, y, width, height, incremental);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendPointer(boolean relative, 
                                int x, int y, int wheel, int buttons) throws IOException 
   {
      pointerRequest.writePointer(out, relative, x, y, wheel, buttons);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendByte134(int value) throws IOException 
   {
      brightnessRequest.writeBrightness(out, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendKey(int key, boolean down) throws IOException 
   {
      keyEventMessage.writeKeyEvent(out, key, down);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendStringPairA(String first, String second) throws IOException 
   {
      stringRequest.writeStrings(out, first, second);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void sendRequest(int request) throws IOException 
   {
      scaleRequest.writeScale(out, request);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public synchronized void sendVideoSetting(int setting, int value) throws IOException 
   {
      offsetRequest.writeOffset(out, setting, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendPing() throws IOException 
   {
      ackRequest.writeAck(out);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendMountRequest(IVMMountRequestResponse request) throws IOException 
   {
      mountRequestWriter.writeMountRequest(out, request);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendConfigPair(String key, String value) throws IOException 
   {
      dualStringMessage.writePair(out, key, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected synchronized void sendIntParam(int value) throws IOException 
   {
      intParamWriter.writeIntParam(out, value);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean checkIdentity(String userName, String password) throws RCException 
   {
      if (super.checkIdentity(userName, password)) {
         return true;
      }
      
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean checkPeriod(String userName, String password) throws RCException 
   {
      if (super.checkPeriod(userName, password)) {
         return true;
      }
      
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean hasColorMapFlag() 
   {
      // The bit with value 4 is tested; for colorMapFlags 6 (binary 110) this returns true, and
      // for 3 it returns false.
      if ((colorMapFlags & 4) != 0) {
         return true;
      }
      
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean hasSubEncoding() 
   {
      // Bits 8 to 11 mark a sub-encoding. For rectEncoding 0x20105 the masked value is 0x100, so
      // this returns true.
      if ((rectEncoding & 0xf00) != 0) {
         return true;
      }
      
      return false;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean hasExtendedFlag() 
   {
      // This tests bit 17 (0x20000), which is set in the same example value 0x20105.
      if ((rectEncoding & 0x20000) != 0) {
         return true;
      }
      
      return false;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected int getBaseEncoding() 
   {
      // The low eight bits hold the base encoding, so 0x20105 gives 5.
      return rectEncoding & 0x000000FF;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected int getDecodedEncoding() 
   {
      return FlagDecoder.decode(rectEncoding);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected int readLength() throws IOException
   {
      // The length is read from the rectangle update stream, not from the main input.
      return updateInput.readInt();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void skipPadding() throws IOException 
   {
      int padding = 0;
      
      // Rectangle data is padded to a multiple of four bytes. With rectDuration 10, 10 % 4 is 2,
      // so 2 bytes are skipped; with 12, nothing is skipped.
      if (rectDuration % 4 == 0) {
         return;
      } 
      
      // Skip up to the next multiple of four bytes
      padding = 4 - rectDuration % 4;
      
      for (int i = 0; i < padding; i++) {
         updateInput.skipByte();
      }
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void setActive(boolean value)
   {
      this.active = value;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void release()
   {
      // The handler's message objects are dropped one by one, and the base-class release runs
      // last. After this, any method that uses a dropped object cannot work until loadPdus creates
      // it again.
      if (authenticator != null) {
         authenticator = null;
      }
      
      if (versionWriter != null) {
         versionWriter = null;
      }
      
      if (rfbVersion != null) {
         rfbVersion = null;
      }
      
      if (serverInit != null) {
         serverInit = null;
      }
      
      if (authRequest != null) {
         authRequest = null;
      }
      
      if (dataMessage != null) {
         dataMessage = null;
      }
      
      if (nameRequest != null) {
         nameRequest = null;
      }
      
      if (timeResponse != null) {
         timeResponse = null;
      }
      
      if (screenInfoReader != null) {
         screenInfoReader = null;
      }
      
      if (nameMessage != null) {
         nameMessage = null;
      }
      
      if (pairListReply != null) {
         pairListReply = null;
      }
      
      if (stringReader != null) {
         stringReader = null;
      }
      
      if (nameReader != null) {
         nameReader = null;
      }
      
      if (markerMessage != null) {
         markerMessage = null;
      }
      
      if (statusReader != null) {
         statusReader = null;
      }
      
      if (textResponse != null) {
         textResponse = null;
      }
      
      if (framebufferFormatReader != null) {
         framebufferFormatReader = null;
      }
      
      if (stringPairReply != null) {
         stringPairReply = null;
      }
      
      if (lockRequest != null) {
         lockRequest = null;
      }
      
      if (gammaRequest != null) {
         gammaRequest = null;
      }
      
      if (modeReply != null) {
         modeReply = null;
      }
      
      if (settingsReply != null) {
         settingsReply = null;
      }
      
      if (levelRequest != null) {
         levelRequest = null;
      }
      
      if (modeListRequest != null) {
         modeListRequest = null;
      }
      
      if (modeSettingsRequest != null) {
         modeSettingsRequest = null;
      }
      
      if (fbUpdateRequest != null) {
         fbUpdateRequest = null;
      }
      
      if (headerReader != null) {
         headerReader = null;
      }
      
      if (rectHeaderReader != null) {
         rectHeaderReader = null;
      }
      
      if (pointerRequest != null) {
         pointerRequest = null;
      }
      
      if (brightnessRequest != null) {
         brightnessRequest = null;
      }
      
      if (stringRequest != null) {
         stringRequest = null;
      }
      
      if (offsetRequest != null) {
         offsetRequest = null;
      }
      
      if (scaleRequest != null) {
         scaleRequest = null;
      }
      
      if (ackRequest != null) {
         ackRequest = null;
      }
      
      if (screenSettingsReader != null) {
         screenSettingsReader = null;
      }
      
      if (kvmPortListReader != null) {
         kvmPortListReader = null;
      }

      if (textMessage != null) {
         textMessage = null;
      }
      
      if (mountRequestListReader != null) {
         mountRequestListReader = null;
      }
    
      if (resolutionReader != null) {
         resolutionReader = null;
      }
      
      if (mountRequestWriter != null) {
         mountRequestWriter = null;
      }
      
      if (dualStringMessage != null) {
         dualStringMessage = null;
      }
      
      if (intParamWriter != null) {
         intParamWriter = null;
      }
      
      if (mountListReader != null) {
         mountListReader = null;
      }
      
      if (intArrayReader != null) {
         intArrayReader = null;
      }
      
      super.release();
   }
}
