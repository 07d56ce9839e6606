/*
 * Implements one revision of a remote console protocol by mapping each abstract read and send hook
 * of RfbHandler onto one message codec object kept in a field. loadPdus creates the codecs.
 * negotiateProtocolVersion and processInitialHandshake then run the opening exchange, and several
 * handshake cases depend on a matching read hook having run just before. Read hooks decode from
 * input, or from updateInput while a framebuffer update is parsed, and then return the decoded
 * value or copy it into base-class fields. Send hooks encode onto output while holding the
 * handler's lock. release drops every codec before the base class releases its own state.
 */
package nn.pp.obmevex.impl.rfb.V01_28;

import java.io.IOException;
import java.util.List;

import app.obmevex.impl.KeyValuePair;
import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.KvmPort;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.VMMountRequestResponse;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RfbFlags;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbMountStatus;
import obmevex.impl.rfb.V01_22.TextResponse;
import obmevex.impl.rfb.V01_22.PointerRequest;
import obmevex.impl.rfb.V01_22.TimeResponse;
import nn.pp.obmevex.impl.rfb.V01_21.Authenticator;
import obmevex.impl.rfb.V01_22.ModeSettingsRequest;
import obmevex.impl.rfb.V01_22.SetOffsetRequest;
import obmevex.impl.rfb.V01_22.FbUpdateRequest;
import obmevex.impl.rfb.V01_22.SetNameRequest;
import obmevex.impl.rfb.V01_22.ModeListRequest;
import obmevex.impl.rfb.V01_22.SetLevelRequest;
import obmevex.impl.rfb.V01_22.NameMessage;
import obmevex.impl.rfb.V01_22.DataMessage;
import obmevex.impl.rfb.V01_22.AckRequest;
import obmevex.impl.rfb.V01_22.AuthRequest;
import obmevex.impl.rfb.V01_22.SetBrightnessRequest;
import obmevex.impl.rfb.V01_22.SetGammaRequest;
import obmevex.impl.rfb.V01_22.ModeReply;
import obmevex.impl.rfb.V01_22.ScaleRequest;
import obmevex.impl.rfb.V01_22.StringPairReply;
import obmevex.impl.rfb.V01_22.LockRequest;
import obmevex.impl.rfb.V01_22.SettingsReply;
import obmevex.impl.rfb.V01_22.KeyValueListReader;
import obmevex.impl.rfb.V01_22.SecurityReply;
import obmevex.impl.rfb.RfbOptionsImpl;
import obmevex.impl.rfb.V01_22.PairRequest;
import obmevex.impl.rfb.V01_27.MountRequestWriter;
import obmevex.impl.rfb.V01_27.ResolutionReader;
import obmevex.impl.rfb.V01_27.LongTextReader;
import obmevex.impl.rfb.V01_27.ScreenInfoReader;
import obmevex.impl.rfb.V01_27.FramebufferFormatReader;
import obmevex.impl.rfb.V01_27.NameReader;
import obmevex.impl.rfb.V01_27.ScreenSettingsReader;
import obmevex.impl.rfb.V01_27.KvmPortListReader;
import obmevex.impl.rfb.V01_27.RectHeaderReader;
import obmevex.impl.rfb.V01_27.StatusReader;
import obmevex.impl.rfb.V01_27.SettingsWriter;
import obmevex.impl.rfb.V01_27.KeyEventMessage;
import obmevex.impl.rfb.V01_27.HeaderReader;
import obmevex.impl.rfb.V01_27.TextMessage;
import obmevex.impl.rfb.V01_27.DualStringMessage;
import obmevex.impl.rfb.V01_27.MountListReader;
import nn.pp.obmevex.impl.rfb.V01_26.IntParamWriter;
import nn.pp.obmevex.impl.rfb.V01_26.IntArrayReader;
import nn.pp.obmevex.impl.rfb.V01_26.UsbProfileReader;
import nn.pp.obmevex.impl.rfb.version.VersionNegotiator;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.VideoSettings;
import nn.pp.obmevex.VirtualMediaConfig;
import platform.core.INotificationEvent;

public class RfbHandlerV01_28 extends RfbHandler
{
   /**
    * Each codec below is created once and reused for every message of its kind. The values it
    * holds after a read are those of the last message and are overwritten by the next read of the
    * same kind, so callers must take them before reading again.
    */
   private VersionNegotiator negotiator;
   private RfbVersion version;
   private SecurityReply securityReply;
   private Authenticator authWriter;
   private DataMessage dataMessage;
   private TimeResponse timeResponse;
   private PointerRequest pointerRequest;
   private HeaderReader headerReader;

   private NameMessage nameMessage;
   private KeyEventMessage keyEventMessage;
   private SetBrightnessRequest brightnessRequest;
   private PairRequest pairRequest;
   private SetGammaRequest gammaRequest;
   private SetLevelRequest levelRequest;
   private LockRequest lockRequest;
   private SetOffsetRequest offsetRequest;
   private ScaleRequest scaleRequest;
   private TextMessage textMessage;
   private AckRequest ackRequest;
   private DualStringMessage dualStringMessage;

   private FbUpdateRequest fbUpdateRequest;
   private ModeSettingsRequest modeSettingsRequest;
   private ModeListRequest modeListRequest;
   /**
    * readKeyValues hands callers the entries field this reader holds, not a list built by the
    * handler.
    */
   private KeyValueListReader listReader;
   private ModeReply modeReply;
   private AuthRequest authRequest;
   private SetNameRequest nameRequest;

   private SettingsReply settingsReply;
   private ResolutionReader resolutionReader;
   private ScreenSettingsReader screenSettingsReader;
   private MountRequestWriter mountRequestWriter;

   private NameReader nameReader;
   private TextResponse textResponse;
   private ScreenInfoReader screenInfoReader;
   private StringPairReply stringPairReply;
   private FramebufferFormatReader framebufferFormatReader;
   private LongTextReader stringReader;
   private StatusReader statusReader;

   private KvmPortListReader kvmPortListReader;
   private RectHeaderReader rectHeaderReader;
   private IntParamWriter intParamWriter;

   private MountListReader mountListReader;
   private UsbProfileReader mountEntriesReader;

   private IntArrayReader intArrayReader;
   private SessionInitMessage initMessage;

   @Override
   protected void loadPdus()
   {
      // encodingSettings supplies the pixel format and encoding list that the type 128 handshake
      // step sends. Like videoCommandSender on the next line, it is a base-class field that
      // release() does not clear.
      encodingSettings = new RfbOptionsImpl(logger, context.videoEvents);

      // videoCommandSender and authWriter both receive this handler at construction, unlike the
      // codecs created afterwards, which take no arguments.
      videoCommandSender = new SettingsWriter(this);
      authWriter = new Authenticator(this, logger);
      negotiator = new VersionNegotiator();
      version = new RfbVersion();
      securityReply = new SecurityReply();
      authRequest = new AuthRequest();
      dataMessage = new DataMessage();
      nameRequest = new SetNameRequest();
      timeResponse = new TimeResponse();
      screenInfoReader = new ScreenInfoReader();
      nameMessage = new NameMessage();
      listReader = new KeyValueListReader();
      stringReader = new LongTextReader();
      nameReader = new NameReader();
      initMessage = new SessionInitMessage();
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
      pairRequest = new PairRequest();
      offsetRequest = new SetOffsetRequest();
      scaleRequest = new ScaleRequest();
      ackRequest = new AckRequest();
      screenSettingsReader = new ScreenSettingsReader();
      kvmPortListReader = new KvmPortListReader();
      textMessage = new TextMessage();
      mountListReader = new MountListReader();
      resolutionReader = new ResolutionReader();
      mountRequestWriter = new MountRequestWriter();
      dualStringMessage = new DualStringMessage();
      intParamWriter = new IntParamWriter();

      // The UsbProfileReader is stored as mountEntriesReader and decodes the list returned by
      // readUsbProfiles.
      mountEntriesReader = new UsbProfileReader();
      intArrayReader = new IntArrayReader();
   }

   @Override
   protected void negotiateProtocolVersion() throws IOException, RCException
   {
      // The hello goes out before the peer's version is read, so the peer answers with its version
      // only after receiving it.
      negotiator.sendHello(output);
      version.readVersion(input);
      // The peer's major and minor version are stored in base fields and then echoed back
      // unchanged. The session therefore runs at whatever version the peer announced.
      majorVersion = version.major;
      minorVersion = version.minor;
      version.writeVersion(output, majorVersion, minorVersion);
   }

   @Override
   protected void processInitialHandshake(int messageType) throws IOException, RCException
   {
      // Any message type other than 7, 32, 33 and 128 falls to default and is ignored without an
      // error.
      switch(messageType)
      {
         // Type 7 sends the session init and then a text message carrying the port id. The 0
         // passed as the type is dropped by sendSessionText.
         case 7:
            sendSessionSelect(portId);
            sendSessionText(0, portId);
         break;
         // Type 32 answers the challenge. It relies on readAuthCaps() having filled
         // securityReply.challenge before this case is reached.
         case 32:
            authWriter.configure(securityReply.challenge, userName, password, sessionId, authToken);
            authWriter.authenticate();
         break;
         // Type 33 relies on readAuthChallenge() having filled dataMessage.data first.
         case 33:
            authWriter.handleChallenge(dataMessage.data);
         break;
         // Type 128 ends the handshake. The pixel format and the encodings of the client go
         // back before the handshake is finished and the message loop starts, so both are sent
         // before any normal traffic.
         case 128:
            sendPixelFormat(encodingSettings.getFrameBuffer());
            // pixelFormat is set only after sendPixelFormat has written it, so the base field
            // matches the format the peer was told about.
            pixelFormat = encodingSettings.getFrameBuffer();
            sendEncodings(encodingSettings.getEncodings());
            finishHandshake();
            startReceiving();
         break;
         default:
         break;
      }
   }

   @Override
   protected int readSessionStatus() throws IOException
   {
      // Only the status value is returned. Anything else the reader decodes stays inside
      // statusReader.
      statusReader.readStatus(input, true);
      return statusReader.status;
   }

   @Override
   protected void readAuthCaps() throws IOException, RCException
   {
      // Fills securityReply.challenge, which the type 32 handshake step passes to
      // authWriter.configure.
      securityReply.read(input, true);
   }

   @Override
   protected void readAuthChallenge() throws IOException, RCException
   {
      // Fills dataMessage.data, which the type 33 handshake step hands to
      // authWriter.handleChallenge.
      dataMessage.readData(input, true);
   }

   @Override
   protected void readTimeInfo() throws IOException
   {
      timeResponse.readTime(input, true);
   }

   @Override
   protected INotificationEvent readServerEvent() throws IOException
   {
      screenInfoReader.readDisplay(input, true);
      // The decoded display object itself is returned as the notification event.
      return screenInfoReader.display;
   }

   @Override
   protected String readUtfText() throws IOException
   {
      // nameMessage decodes incoming text here and also encodes outgoing text in sendUtfText, so
      // one object serves both directions.
      nameMessage.readName(input, true);
      return nameMessage.name;
   }

   @Override
   protected List<KeyValuePair<String, String>> readKeyValues() throws IOException
   {
      listReader.read(input, true);
      return listReader.entries;
   }

   @Override
   protected String readLongText() throws IOException
   {
      stringReader.readText(input, true);
      return stringReader.text;
   }

   @Override
   protected void readNamedEntry() throws IOException
   {
      nameReader.readReply(input, true);
      // Results are written to base-class fields instead of being returned, so callers read
      // deviceName, deviceNumber and deviceEnabled after this call. deviceNumber comes from the
      // reader's size field.
      deviceName = nameReader.name;
      deviceNumber = nameReader.size;
      deviceEnabled = nameReader.enabled;
   }

   @Override
   protected String readChatWelcome() throws IOException
   {
      textResponse.readText(input, true);
      return textResponse.text;
   }

   @Override
   protected void readServerInitData() throws IOException
   {
      framebufferFormatReader.readPixelFormat(input, true);
      // Only the width and height are kept. Any other part of the decoded format stays inside
      // framebufferFormatReader.
      framebufferWidth = framebufferFormatReader.width;
      framebufferHeight = framebufferFormatReader.height;
   }

   @Override
   protected void readStringPair() throws IOException
   {
      stringPairReply.readStrings(input, true);
      // As with readNamedEntry, the two strings land in pairFirst and pairSecond rather than in a
      // return value.
      pairFirst = stringPairReply.firstString;
      pairSecond = stringPairReply.secondString;
   }

   @Override
   protected int readValue148() throws IOException
   {
      // lockRequest is also the encoder used by sendValue148, so a read and a send of this message
      // share one object.
      lockRequest.readLock(input, true);
      return lockRequest.lockState;
   }

   @Override
   protected int readValue149() throws IOException
   {
      // gammaRequest likewise serves both readValue149 and sendValue149.
      gammaRequest.readGamma(input, true);
      return gammaRequest.gamma;
   }

   @Override
   protected PixelFormat readServerPixelFormat() throws IOException
   {
      modeReply.readModeReply(input, true);
      return modeReply.mode;
   }

   @Override
   protected void readPayload() throws IOException
   {
      // The bytes are read into settingsReply, and nothing is copied out or returned here.
      settingsReply.readBytes(input, true);
   }

   @Override
   protected void readUpdateHeader() throws IOException
   {
      headerReader.read(input, true);
      // firstColor takes the header's priority, colorCount its size, and colorMapFlags its message
      // type. hasColorMapFlag later tests colorMapFlags.
      firstColor = headerReader.priority;
      colorCount = headerReader.size;
      colorMapFlags = headerReader.messageType;
   }

   /**
    * Reads from updateInput, not input, so this only works while a framebuffer update is being
    * parsed. The encoding and data length stored here drive hasSubEncoding, hasExtendedFlag,
    * getBaseEncoding and skipPadding.
    */
   @Override
   protected void readRectHeader() throws IOException
   {
      rectHeaderReader.readRectHeader(updateInput);
      rectLeft = rectHeaderReader.x;
      rectTop = rectHeaderReader.y;
      // rectRight and rectBottom receive the decoded width and height as they are, not left plus
      // width or top plus height. rectDuration receives the size that skipPadding rounds up.
      rectRight = rectHeaderReader.width;
      rectBottom = rectHeaderReader.height;
      rectEncoding = rectHeaderReader.flags;
      rectDuration = rectHeaderReader.size;
   }

   @Override
   protected VideoSettings readVideoSettings() throws IOException
   {
      // The reader is given the current videoMode, videoQuality and videoScaling, so the settings
      // it builds depend on those base fields at the time of the call.
      screenSettingsReader.readScreenSettings(input, true, videoMode, videoQuality, videoScaling);
      return screenSettingsReader.screenSettings;
   }

   @Override
   protected List<KvmPort> readKvmPorts() throws IOException
   {
      kvmPortListReader.readKvmPorts(input, true);
      return kvmPortListReader.kvmPorts;
   }

   @Override
   protected List<VMMountRequestResponse> readRemoteIsoList() throws IOException
   {
      mountListReader.readMountRequests(input, true);
      return mountListReader.mountRequests;
   }

   @Override
   protected MountResult readRemoteIsoResult() throws IOException
   {
      resolutionReader.readResolution(input, true);
      return resolutionReader.resolution;
   }

   @Override
   protected UsbProfileList readUsbProfiles() throws IOException, RCException
   {
      mountEntriesReader.readEntries(input, true);
      // usbProfile is assigned before the result code is checked, so a failed list still replaces
      // the previous value in the field.
      usbProfile = mountEntriesReader.getEntries();
      // Only a negative result code counts as failure. Zero and positive codes return the list,
      // and a negative one throws RCException carrying the list's message.
      if(usbProfile.getResultCode() < 0)
      {
         throw new RCException(usbProfile.getMessage());
      }
      return usbProfile;
   }

   @Override
   protected VirtualMediaConfig readVmConfig() throws IOException, RCException
   {
      intArrayReader.readIntArray(input, true);
      // As in readUsbProfiles, the field is overwritten before the result code is checked.
      virtualMediaConfig = intArrayReader.getIntArray();
      if(virtualMediaConfig.getResultCode() < 0)
      {
         // On failure a mount status event is dispatched on sessionEvents before the exception is
         // thrown. Listeners are therefore told even if the caller catches the RCException.
         RfbMountStatus mountStatus = new RfbMountStatus(1, 10001, true, virtualMediaConfig.getMessage());
         context.sessionEvents.dispatchEvent(mountStatus);
         throw new RCException(virtualMediaConfig.getMessage());
      }
      return virtualMediaConfig;
   }

   /**
    * Every send method is synchronized on this handler, so two threads sending at once write their
    * messages to output one after the other rather than interleaved. The read methods take no
    * lock.
    */
   @Override
   public synchronized void sendAuthRequest(String user, int scheme, int flags) throws IOException
   {
      authRequest.writeAuth(output, user, scheme, flags);
   }

   @Override
   public synchronized void sendAuthResponse(String name) throws IOException
   {
      nameRequest.writeName(output, name);
   }

   @Override
   protected synchronized void sendSessionSelect(String id) throws IOException, RCException
   {
      // The properties are fetched again on every call, so the flags written reflect
      // getSessionInitProperties at the moment of sending.
      initMessage.setSessionProperties(getSessionInitProperties());
      initMessage.writeInitMessage(output, id);
   }

   @Override
   protected synchronized void sendSessionText(int type, String text) throws IOException
   {
      // Only the text reaches the encoder.
      textMessage.writeText(output, text);
   }

   @Override
   protected synchronized void sendUtfText(String name) throws IOException
   {
      nameMessage.writeUtf(output, name);
   }

   @Override
   protected synchronized void sendValue148(int lockState) throws IOException
   {
      lockRequest.writeLock(output, lockState);
   }

   @Override
   protected synchronized void sendValue149(int gamma) throws IOException
   {
      gammaRequest.writeGamma(output, gamma);
   }

   @Override
   protected synchronized void sendByte151(int level) throws IOException
   {
      levelRequest.writeLevel(output, level);
   }

   @Override
   protected synchronized void sendEncodings(int[] modes) throws IOException
   {
      // The modes array is passed through as given. Its order is the order the encoder writes.
      modeListRequest.writeIndexes(output, modes);
   }

   @Override
   protected synchronized void sendPixelFormat(PixelFormat pixelFormat) throws IOException
   {
      modeSettingsRequest.writeSettings(output, pixelFormat);
   }

   @Override
   protected synchronized void sendFbUpdateRequest(int x, int y, int width, int height, boolean incremental) throws IOException
   {
      fbUpdateRequest.writeFbUpdate(output, x, y, width, height, incremental);
   }

   @Override
   protected synchronized void sendPointer(boolean relative, int x, int y, int wheel, int buttons) throws IOException
   {
      pointerRequest.writePointer(output, relative, x, y, wheel, buttons);
   }

   @Override
   protected synchronized void sendByte134(int brightness) throws IOException
   {
      brightnessRequest.writeBrightness(output, brightness);
   }

   @Override
   protected synchronized void sendKey(int key, boolean down) throws IOException
   {
      keyEventMessage.writeKeyEvent(output, key, down);
   }

   @Override
   protected synchronized void sendStringPairA(String first, String second) throws IOException
   {
      pairRequest.send(output, first, second);
   }

   @Override
   public synchronized void sendRequest(int scale) throws IOException
   {
      scaleRequest.writeScale(output, scale);
   }

   @Override
   public synchronized void sendVideoSetting(int setting, int value) throws IOException
   {
      offsetRequest.writeOffset(output, setting, value);
   }

   @Override protected synchronized void sendPing() throws IOException
   {
      ackRequest.writeAck(output);
   }

   @Override
   protected synchronized void sendMountRequest(IVMMountRequestResponse response) throws IOException
   {
      mountRequestWriter.writeMountRequest(output, response);
   }

   @Override
   protected synchronized void sendConfigPair(String first, String second) throws IOException
   {
      dualStringMessage.writePair(output, first, second);
   }

   @Override
   protected synchronized void sendIntParam(int value) throws IOException
   {
      intParamWriter.writeIntParam(output, value);
   }

   @Override
   protected boolean checkIdentity(String first, String second) throws RCException
   {
      // Returns exactly what the base check returns. An RCException thrown by the base passes
      // straight through.
      if(super.checkIdentity(first, second))
         return true;
      return false;
   }

   @Override
   protected boolean checkPeriod(String first, String second) throws RCException
   {
      // Same pass-through to the base as checkIdentity.
      if(super.checkPeriod(first, second))
         return true;
      return false;
   }

   /**
    * Tests bit 2 (mask 4) of the flags from the last readUpdateHeader().
    */
   @Override
   protected boolean hasColorMapFlag()
   {
      if((colorMapFlags & 4) != 0)
         return true;
      return false;
   }

   @Override
   protected boolean hasSubEncoding()
   {
      // The mask 3840 is 0x0F00, bits 8 to 11. For example, rectEncoding 0x0105 gives 0x0100,
      // which is non-zero, so this returns true.
      if((rectEncoding & 3840) != 0)
         return true;
      return false;
   }

   @Override
   protected boolean hasExtendedFlag()
   {
      // The mask 131072 is 0x20000, bit 17 alone. rectEncoding 0x0105 gives 0 here, so this
      // returns false.
      if((rectEncoding & 131072) != 0)
         return true;
      return false;
   }

   @Override
   protected int getBaseEncoding()
   {
      // Keeps the low 8 bits. For example, 0x0105 gives 5, whatever sub-encoding or extended bits
      // are set.
      return rectEncoding & 255;
   }

   @Override
   protected int getDecodedEncoding()
   {
      // The whole raw value, flag bits included, goes to RfbFlags.decode.
      return RfbFlags.decode(rectEncoding);
   }

   @Override
   protected int readLength() throws IOException
   {
      // Takes the next value from updateInput, so, like readRectHeader, it only works while a
      // framebuffer update is being parsed.
      return updateInput.readNext();
   }

   @Override
   protected void skipPadding() throws IOException
   {
      // skip up to the next 4-byte boundary
      if(rectDuration % 4 == 0)
         return;
      // Example: rectDuration 10 gives 10 % 4 = 2, so padding is 2 and two bytes are skipped,
      // reaching offset 12. A multiple of 4 returns early and skips nothing.
      int padding = 4 - rectDuration % 4;
      for(int index = 0; index < padding; index += 1)
         updateInput.skipByte();
   }

   @Override
   public void setActive(boolean enabled)
   {
      // A plain assignment that does no other work.
      this.active = enabled;
   }

   /**
    * Clears every codec reference, so any later receive or send throws NullPointerException until
    * loadPdus() runs again. encodingSettings and videoCommandSender are not cleared here.
    */
   @Override
   public void release()
   {
      if(authWriter != null)
         authWriter = null;
      if(negotiator != null)
         negotiator = null;
      if(version != null)
         version = null;
      if(securityReply != null)
         securityReply = null;
      if(authRequest != null)
         authRequest  = null;
      if(dataMessage != null)
         dataMessage = null;
      if(nameRequest != null)
         nameRequest = null;
      if(timeResponse != null)
         timeResponse = null;
      if(screenInfoReader != null)
         screenInfoReader = null;
      if(nameMessage != null)
         nameMessage = null;
      if(listReader != null)
         listReader = null;
      if(stringReader != null)
         stringReader = null;
      if(nameReader != null)
         nameReader = null;
      if(initMessage != null)
         initMessage = null;
      if(statusReader != null)
         statusReader = null;
      if(textResponse != null)
         textResponse = null;

      if(framebufferFormatReader != null)
         framebufferFormatReader = null;
      if(stringPairReply != null)
         stringPairReply = null;
      if(lockRequest != null)
         lockRequest = null;
      if(gammaRequest != null)
         gammaRequest = null;
      if(modeReply != null)
         modeReply = null;
      if(settingsReply != null)
         settingsReply = null;
      if(levelRequest != null)
         levelRequest = null;
      if(modeListRequest != null)
         modeListRequest = null;
      if(modeSettingsRequest != null)
         modeSettingsRequest = null;
      if(fbUpdateRequest != null)
         fbUpdateRequest = null;
      if(headerReader != null)
         headerReader = null;
      if(rectHeaderReader != null)
         rectHeaderReader = null;
      if(pointerRequest != null)
         pointerRequest = null;
      if(brightnessRequest != null)
         brightnessRequest = null;
      if(pairRequest != null)
         pairRequest = null;
      if(offsetRequest != null)
         offsetRequest = null;
      if(scaleRequest != null)
         scaleRequest = null;
      if(ackRequest != null)
         ackRequest = null;
      if(screenSettingsReader != null)
         screenSettingsReader = null;
      if(kvmPortListReader != null)
         kvmPortListReader = null;
      if(textMessage != null)
         textMessage = null;
      if(mountListReader != null)
         mountListReader = null;
      if(resolutionReader != null)
         resolutionReader = null;
      if(mountRequestWriter != null)
         mountRequestWriter = null;
      if(dualStringMessage != null)
         dualStringMessage = null;
      if(intParamWriter != null)
         intParamWriter = null;

      if(mountEntriesReader != null)
         mountEntriesReader = null;

      if(intArrayReader != null)
         intArrayReader = null;

      // The base release runs last, after this class has dropped its own codecs.
      super.release();
   }
}
