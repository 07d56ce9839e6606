/*
 * Implements one protocol revision by plugging its own readers and writers into the RfbHandler
 * base class. Most read methods run one reusable reader object against input, or against
 * updateInput for rectangle data. They then either return the reader's result or copy it into
 * base-class fields that later helpers consult. Each send method hands its arguments and output to
 * one writer object. The handshake runs negotiateProtocolVersion first, then
 * processInitialHandshake for each handshake message type; message 32 uses flags stored by
 * readAuthCaps and message 33 uses the payload stored by readAuthChallenge, while loadPdus must
 * fill the helper fields before any of this and release clears them.
 */
package nn.pp.obmevex.impl.rfb.V01_29;

import java.io.IOException;
import java.util.List;

import platform.core.INotificationEvent;
import nn.pp.obmevex.IMultiMonitorTargetSupport;
import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.KvmPort;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.VideoSettings;
import nn.pp.obmevex.VirtualMediaConfig;
import nn.pp.obmevex.VMMountRequestResponse;
import app.obmevex.impl.KeyValuePair;
import obmevex.impl.rfb.CapabilityFlags;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RfbMountStatus;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.impl.rfb.version.VersionSelector;
import nn.pp.obmevex.impl.rfb.V01_21.Authenticator;
import obmevex.impl.rfb.V01_22.PointerRequest;
import obmevex.impl.rfb.V01_22.TimeResponse;
import obmevex.impl.rfb.V01_22.ModeSettingsRequest;
import obmevex.impl.rfb.V01_22.ScaleRequest;
import obmevex.impl.rfb.V01_22.SetOffsetRequest;
import obmevex.impl.rfb.V01_22.FbUpdateRequest;
import obmevex.impl.rfb.V01_22.SetNameRequest;
import obmevex.impl.rfb.V01_22.SettingsReply;
import obmevex.impl.rfb.V01_22.ModeListRequest;
import obmevex.impl.rfb.V01_22.SetLevelRequest;
import obmevex.impl.rfb.V01_22.NameMessage;
import obmevex.impl.rfb.V01_22.DataMessage;
import obmevex.impl.rfb.V01_22.LockRequest;
import obmevex.impl.rfb.V01_22.AckRequest;
import obmevex.impl.rfb.V01_22.StringPairReply;
import obmevex.impl.rfb.V01_22.AuthRequest;
import obmevex.impl.rfb.V01_22.SetBrightnessRequest;
import obmevex.impl.rfb.V01_22.SetGammaRequest;
import obmevex.impl.rfb.V01_22.ModeReply;
import obmevex.impl.rfb.V01_22.KeyValueListReader;
import obmevex.impl.rfb.V01_22.ServerInitCodec;
import obmevex.impl.rfb.RfbOptionsImpl;
import obmevex.impl.rfb.V01_22.StringPairWriter;
import obmevex.impl.rfb.V01_22.TextResponse;
import obmevex.impl.rfb.V01_27.ScreenSettingsReader;
import obmevex.impl.rfb.V01_27.MountListReader;
import obmevex.impl.rfb.V01_27.KvmPortListReader;
import obmevex.impl.rfb.V01_27.RectHeaderReader;
import obmevex.impl.rfb.V01_27.MountRequestWriter;
import obmevex.impl.rfb.V01_27.StatusReader;
import obmevex.impl.rfb.V01_27.ResolutionReader;
import obmevex.impl.rfb.V01_27.LongTextReader;
import obmevex.impl.rfb.V01_27.SettingsWriter;
import obmevex.impl.rfb.V01_27.KeyEventMessage;
import obmevex.impl.rfb.V01_27.ScreenInfoReader;
import obmevex.impl.rfb.V01_27.HeaderReader;
import obmevex.impl.rfb.V01_27.TextMessage;
import obmevex.impl.rfb.V01_27.FramebufferFormatReader;
import obmevex.impl.rfb.V01_27.DualStringMessage;
import obmevex.impl.rfb.V01_27.NameReader;

public class RfbHandlerV01_29 extends RfbHandler
{
	private Authenticator authenticator;
	private VersionSelector versionSelector;
	private RfbVersion versionExchanger;
	private ServerInitCodec serverInitCodec;
	private AuthRequest authRequest;
	private DataMessage dataMessage;
	private SetNameRequest nameRequest;
	private TimeResponse timeResponse;
	private ScreenInfoReader screenInfoReader;
	/**
	 * Serves both directions: readUtfText reads through this instance and sendUtfText writes
	 * through it.
	 */
	private NameMessage textReader;
	private KeyValueListReader keyValueListReader;
	private LongTextReader stringReader;
	private NameReader nameReader;
	/**
	 * Receives the session-init properties again on each sendSessionSelect call, just before it
	 * writes.
	 */
	private SessionInitWriter sessionInitWriter;
	private StatusReader statusReader;
	private TextResponse textResponse;
	private FramebufferFormatReader framebufferFormatReader;

	private StringPairReply stringPairReply;
	/**
	 * One instance used both by readValue148 to read and by sendValue148 to write.
	 */
	private LockRequest intReader;
	/**
	 * One instance used both by readValue149 to read and by sendValue149 to write.
	 */
	private SetGammaRequest gammaRequest;
	private ModeReply modeReply;
	private SettingsReply settingsReply;
	private SetLevelRequest levelRequest;
	private ModeListRequest encodingListWriter;
	private ModeSettingsRequest pixelWriter;
	private FbUpdateRequest fbUpdateWriter;
	private HeaderReader headerReader;
	private RectHeaderReader rectHeaderReader;
	private PointerRequest pointerRequest;
	private SetBrightnessRequest qualityWriter;
	private KeyEventMessage keyEventMessage;
	private StringPairWriter stringPairWriter;
	private SetOffsetRequest offsetRequest;
	private ScaleRequest compressionWriter;
	private AckRequest ackWriter;
	private ScreenSettingsReader screenReader;
	private KvmPortListReader kvmPortReader;
	private TextMessage sessionNameWriter;
	private MountListReader mountRequestReader;
	private ResolutionReader vmInfoReader;
	private MountRequestWriter mountRequestWriter;
	private DualStringMessage pairWriter;
	private nn.pp.obmevex.impl.rfb.V01_26.IntParamWriter sessionEventWriter;
	private nn.pp.obmevex.impl.rfb.V01_26.UsbProfileReader usbProfileReader;
	private nn.pp.obmevex.impl.rfb.V01_26.IntArrayReader intArrayReader;
	private StringPduWriter stringPduWriter;

	/**
	 * Must have run before any read or send method below, since each of those dereferences a field
	 * assigned here. Running it again replaces each helper with a fresh instance and drops
	 * whatever an old one held, such as a challenge stored in dataMessage.
	 */
	@Override
	protected void loadPdus()
	{
		// The encoding settings and settings writer are fields of the base class. They are assigned
		// here, not in a constructor, so they follow whatever the context holds when loading
		// happens.
		encodingSettings = new RfbOptionsImpl(logger,context.videoEvents);
		videoCommandSender = new SettingsWriter(this);

		authenticator = new Authenticator(this,logger);

		versionSelector = new VersionSelector();
		versionExchanger = new RfbVersion();
		serverInitCodec = new ServerInitCodec();
		authRequest = new AuthRequest();
		dataMessage = new DataMessage();
		nameRequest = new SetNameRequest();

		timeResponse = new TimeResponse();
		screenInfoReader = new ScreenInfoReader();
		textReader = new NameMessage();
		keyValueListReader = new KeyValueListReader();
		stringReader = new LongTextReader();
		nameReader = new NameReader();
		sessionInitWriter = new SessionInitWriter();
		statusReader = new StatusReader();
		textResponse = new TextResponse();
		framebufferFormatReader = new FramebufferFormatReader();

		stringPairReply = new StringPairReply();
		intReader = new LockRequest();
		gammaRequest = new SetGammaRequest();
		modeReply = new ModeReply();
		settingsReply = new SettingsReply();
		levelRequest = new SetLevelRequest();
		encodingListWriter = new ModeListRequest();
		pixelWriter = new ModeSettingsRequest();
		fbUpdateWriter = new FbUpdateRequest();
		headerReader = new HeaderReader();
		rectHeaderReader = new RectHeaderReader();
		pointerRequest = new PointerRequest();
		qualityWriter = new SetBrightnessRequest();
		keyEventMessage = new KeyEventMessage();
		stringPairWriter = new StringPairWriter();
		offsetRequest = new SetOffsetRequest();
		compressionWriter = new ScaleRequest();
		ackWriter = new AckRequest();
		screenReader = new ScreenSettingsReader();
		kvmPortReader = new KvmPortListReader();
		sessionNameWriter = new TextMessage();
		mountRequestReader = new MountListReader();
		vmInfoReader = new ResolutionReader();
		mountRequestWriter = new MountRequestWriter();
		pairWriter = new DualStringMessage();
		sessionEventWriter = new nn.pp.obmevex.impl.rfb.V01_26.IntParamWriter();
		usbProfileReader = new nn.pp.obmevex.impl.rfb.V01_26.UsbProfileReader();
		intArrayReader = new nn.pp.obmevex.impl.rfb.V01_26.IntArrayReader();
		stringPduWriter = new StringPduWriter();

	}

	/**
	 * The version selector is written before anything is read. The major and minor the peer sends
	 * are then stored in the base fields and echoed back unchanged, so this handler neither
	 * compares nor lowers them.
	 */
	@Override
	protected void negotiateProtocolVersion() throws IOException, RCException
	{
		versionSelector.write(output);
		versionExchanger.readVersion(input);
		majorVersion = versionExchanger.major;
		minorVersion = versionExchanger.minor;
		versionExchanger.writeVersion(output,majorVersion,minorVersion);
	}

	/**
	 * Handles one message type per call; any type other than 128, 32, 33 and 7 falls to default
	 * and is ignored without error.
	 */
	@Override
	protected void processInitialHandshake(int messageType) throws IOException, RCException
	{
		switch(messageType)
		{
		// Message 128 completes the handshake. The encodings go out before the pixel format, and
		// processing only starts once both have been sent.
		case 128:
			sendEncodings(encodingSettings.getEncodings());
			// The format sent to the peer is also kept in the base field pixelFormat, so the base
			// class holds the same format that went out.
			pixelFormat = encodingSettings.getFrameBuffer();
			sendPixelFormat(pixelFormat);
			finishHandshake();
			startReceiving();
			break;
		case 32:
			// The flags come from the last readAuthCaps, so it must have run before message 32
			// arrives; the credentials follow them.
			authenticator.configure(serverInitCodec.flags,userName,password,sessionId,authToken);
			authenticator.authenticate();
			break;
		case 33:
			// Message 33 supplies the payload captured by readAuthChallenge. The same DataMessage
			// instance holds it between the two calls.
			authenticator.handleChallenge(dataMessage.data);
			break;
		case 7:
			// The session init has to go first. The association ID string PDU is sent only when
			// that property is present, and the session name is always sent last with the port
			// id.
			sendSessionSelect(portId);
			// SessionInitWriter sets flag 4 when its properties map holds this same key, which
			// ties this extra PDU to that flag. The mapped value must be non-null, because
			// StringPduWriter calls getBytes on it.
			if (getSessionInitProperties().containsKey(IMultiMonitorTargetSupport.ClientSessionInitProperties.MULTI_MONITOR_ASSOCIATION_ID)) {
				sendStringPdu(getSessionInitProperties().get(IMultiMonitorTargetSupport.ClientSessionInitProperties.MULTI_MONITOR_ASSOCIATION_ID));
			}
			// The id argument is ignored by sendSessionText in this version.
			sendSessionText(0,portId);
			break;
		default:
			break;
		}
	}

	/**
	 * The read helpers share one pattern: call the reader on input, then take the result from the
	 * reader's fields straight after the read.
	 */
	@Override
	protected int readSessionStatus() throws IOException
	{
		statusReader.readStatus(input,true);
		return statusReader.status;
	}

	@Override
	protected void readAuthCaps() throws IOException, RCException
	{
		serverInitCodec.read(input,true);
	}

	@Override
	protected void readAuthChallenge() throws IOException, RCException
	{
		dataMessage.readData(input,true);
	}

	@Override
	protected void readTimeInfo() throws IOException
	{
		timeResponse.readTime(input,true);
	}

	@Override
	protected INotificationEvent readServerEvent() throws IOException
	{
		screenInfoReader.readDisplay(input,true);
		return screenInfoReader.display;
	}

	@Override
	protected String readUtfText() throws IOException
	{
		textReader.readName(input,true);
		return textReader.name;
	}

	@Override
	protected List<KeyValuePair<String,String>> readKeyValues() throws IOException
	{
		keyValueListReader.read(input,true);
		return keyValueListReader.entries;
	}

	@Override
	protected String readLongText() throws IOException
	{
		stringReader.readText(input,true);
		return stringReader.text;
	}

	/**
	 * Returns nothing; callers must look at deviceName, deviceNumber and deviceEnabled afterwards.
	 */
	@Override
	protected void readNamedEntry() throws IOException
	{
		nameReader.readReply(input,true);
		deviceName = nameReader.name;
		deviceNumber = nameReader.size;
		deviceEnabled = nameReader.enabled;
	}

	@Override
	protected String readChatWelcome() throws IOException
	{
		textResponse.readText(input,true);
		return textResponse.text;
	}

	/**
	 * Only width and height from this read are stored; pixelFormat is set separately, in handshake
	 * message 128.
	 */
	@Override
	protected void readServerInitData() throws IOException
	{
		framebufferFormatReader.readPixelFormat(input,true);
		framebufferWidth = framebufferFormatReader.width;
		framebufferHeight = framebufferFormatReader.height;
	}


	/**
	 * Results land in pairFirst and pairSecond rather than in a return value.
	 */
	@Override
	protected void readStringPair() throws IOException
	{
		stringPairReply.readStrings(input,true);
		pairFirst = stringPairReply.firstString;
		pairSecond = stringPairReply.secondString;
	}

	/**
	 * Reads with the same LockRequest instance that sendValue148 writes with, and returns its
	 * lockState.
	 */
	@Override
	protected int readValue148() throws IOException
	{
		intReader.readLock(input,true);
		return intReader.lockState;
	}

	@Override
	protected int readValue149() throws IOException
	{
		gammaRequest.readGamma(input,true);
		return gammaRequest.gamma;
	}

	@Override
	protected PixelFormat readServerPixelFormat() throws IOException
	{
		modeReply.readModeReply(input,true);
		return modeReply.mode;
	}

	/**
	 * The bytes read stay inside settingsReply; nothing is copied out or returned here.
	 */
	@Override
	protected void readPayload() throws IOException
	{
		settingsReply.readBytes(input,true);
	}

	/**
	 * Header fields are renamed on the way in: priority becomes firstColor, size becomes
	 * colorCount, and messageType becomes colorMapFlags, which hasColorMapFlag then tests.
	 */
	@Override
	protected void readUpdateHeader() throws IOException
	{
		headerReader.read(input,true);
		firstColor = headerReader.priority;
		colorCount = headerReader.size;
		colorMapFlags = headerReader.messageType;
	}

	/**
	 * Unlike the other readers, this one reads from the buffered data rather than the input
	 * stream. rectDuration stored here drives skipPadding.
	 */
	@Override
	protected void readRectHeader() throws IOException
	{
		rectHeaderReader.readRectHeader(updateInput);
		// rectRight and rectBottom receive width and height exactly as read, with no x or y added.
		rectRight = rectHeaderReader.width;
		rectBottom = rectHeaderReader.height;
		rectLeft = rectHeaderReader.x;
		rectTop = rectHeaderReader.y;
		// rectEncoding feeds hasSubEncoding, hasExtendedFlag, getBaseEncoding and
		// getDecodedEncoding, so all four answer for the most recently read rectangle.
		rectEncoding = rectHeaderReader.flags;
		rectDuration = rectHeaderReader.size;
	}

	@Override
	protected VideoSettings readVideoSettings() throws IOException
	{
		// The three flags are passed in so the reader can decide which settings are
		// supported.
		screenReader.readScreenSettings(input,true,videoMode,videoQuality,videoScaling);
		return screenReader.screenSettings;
	}

	@Override
	protected List<KvmPort> readKvmPorts() throws IOException
	{
		kvmPortReader.readKvmPorts(input,true);
		return kvmPortReader.kvmPorts;
	}

	@Override
	protected List<VMMountRequestResponse> readRemoteIsoList() throws IOException
	{
		mountRequestReader.readMountRequests(input,true);
		return mountRequestReader.mountRequests;
	}

	/**
	 * Uses the ResolutionReader helper and returns its resolution field as the MountResult.
	 */
	@Override
	protected MountResult readRemoteIsoResult() throws IOException
	{
		vmInfoReader.readResolution(input,true);
		return vmInfoReader.resolution;
	}

	/**
	 * A negative code is turned into an RCException. usbProfile still holds the failing result
	 * afterwards.
	 */
	@Override
	protected UsbProfileList readUsbProfiles() throws IOException, RCException
	{
		usbProfileReader.readEntries(input,true);
		usbProfile = usbProfileReader.getEntries();
		// Zero or positive counts as success. A result code of 0 returns the list, while -1 throws
		// with the list's message.
		if (usbProfile.getResultCode() < 0) {
			throw new RCException(usbProfile.getMessage());
		}
		return usbProfile;
	}

	@Override
	protected VirtualMediaConfig readVmConfig() throws IOException, RCException
	{
		// A negative status is reported to the notification listeners as an RfbMountStatus before
		// throwing.
		intArrayReader.readIntArray(input,true);
		// The base field is assigned before the check, so it keeps the failing config even after
		// the exception.
		virtualMediaConfig = intArrayReader.getIntArray();
		if (virtualMediaConfig.getResultCode() < 0) {
			RfbMountStatus mountStatus = new RfbMountStatus(1, 10001, true, virtualMediaConfig.getMessage());
			// Listeners are notified first because the throw ends the method; the event carries
			// the same message as the exception.
			context.sessionEvents.dispatchEvent(mountStatus);
			throw new RCException(virtualMediaConfig.getMessage());
		}
		return virtualMediaConfig;
	}

	/**
	 * This and the other send methods, except sendStringPdu, are synchronized on the handler, so
	 * only one of them writes to output at a time.
	 */
	@Override
	public synchronized void sendAuthRequest(String user,int scheme,int flags) throws IOException
	{
		authRequest.writeAuth(output,user,scheme,flags);
	}

	@Override
	public synchronized void sendAuthResponse(String text) throws IOException
	{
		nameRequest.writeName(output,text);
	}

	/**
	 * Passes the current session-init properties on every call, so the flags written reflect the
	 * map at that moment rather than at load time.
	 */
	@Override
	protected synchronized void sendSessionSelect(String sessionKey) throws IOException,RCException
	{
		sessionInitWriter.setSessionProperties(getSessionInitProperties());
		sessionInitWriter.writeInit(output,sessionKey);
	}

	@Override
	protected synchronized void sendSessionText(int id,String name) throws IOException
	{
		sessionNameWriter.writeText(output, name);
	}

	/**
	 * Writes through the same NameMessage instance that readUtfText reads with.
	 */
	@Override
	protected synchronized void sendUtfText(String text) throws IOException
	{
		textReader.writeUtf(output,text);
	}

	@Override
	protected synchronized void sendValue148(int value) throws IOException
	{
		intReader.writeLock(output,value);
	}

	@Override
	protected synchronized void sendValue149(int value) throws IOException
	{
		gammaRequest.writeGamma(output,value);
	}

	@Override
	protected synchronized void sendByte151(int value) throws IOException
	{
		levelRequest.writeLevel(output,value);
	}

	@Override
	protected synchronized void sendEncodings(int [] encodings) throws IOException
	{
		encodingListWriter.writeIndexes(output,encodings);
	}

	@Override
	protected synchronized void sendPixelFormat(PixelFormat pf) throws IOException
	{
		pixelWriter.writeSettings(output,pf);
	}

	@Override
	protected synchronized void sendFbUpdateRequest(int x,int y,int width,int height,boolean incremental) throws IOException
	{
		fbUpdateWriter.writeFbUpdate(output,x,y,width,height,incremental);
	}

	@Override
	protected synchronized void sendPointer(boolean relative,int x,int y,int wheel,int buttons) throws IOException
	{
		pointerRequest.writePointer(output,relative,x,y,wheel,buttons);
	}

	@Override
	protected synchronized void sendByte134(int value) throws IOException
	{
		qualityWriter.writeBrightness(output,value);
	}

	@Override
	protected synchronized void sendKey(int key, boolean down) throws IOException
	{
		keyEventMessage.writeKeyEvent(output, key, down);
	}

	@Override
	protected synchronized void sendStringPairA(String first,String second) throws IOException
	{
		stringPairWriter.write(output,first,second);
	}

	/**
	 * The request code goes to the ScaleRequest helper as given, with no range check here.
	 */
	@Override
	public synchronized void sendRequest(int request) throws IOException
	{
		compressionWriter.writeScale(output,request);
	}

	@Override
	public synchronized void sendVideoSetting(int setting,int value) throws IOException
	{
		offsetRequest.writeOffset(output,setting,value);
	}

	/**
	 * Takes no arguments; the AckRequest writer builds the whole message.
	 */
	@Override
	protected synchronized void sendPing() throws IOException
	{
		ackWriter.writeAck(output);
	}

	@Override
	protected synchronized void sendMountRequest(IVMMountRequestResponse response) throws IOException
	{
		mountRequestWriter.writeMountRequest(output,response);
	}

	@Override
	protected synchronized void sendConfigPair(String key,String value) throws IOException
	{
		pairWriter.writePair(output,key,value);
	}

	@Override
	protected synchronized void sendIntParam(int value) throws IOException
	{
		sessionEventWriter.writeIntParam(output,value);
	}

	/**
	 * This is not synchronized like the other senders. Today it is called from within the
	 * handshake case 7, right after the synchronized sendSessionSelect.
	 */
	@Override
	protected void sendStringPdu(String a) throws IOException
	{
		stringPduWriter.writeString(output, a);
	}

	/**
	 * Returns exactly what the base check returns, and any RCException from it propagates
	 * unchanged.
	 */
	@Override
	protected boolean checkIdentity(String name,String extraTag) throws RCException
	{
		if (super.checkIdentity(name, extraTag))
			return true;
		return false;
	}

	/**
	 * Same pass-through as checkIdentity, here for the base period check.
	 */
	@Override
	protected boolean checkPeriod(String name,String extraTag) throws RCException
	{
		if (super.checkPeriod(name, extraTag))
			return true;
		return false;
	}

	/**
	 * Bit 2 (value 4) of the header flags from the last readUpdateHeader.
	 */
	@Override
	protected boolean hasColorMapFlag()
	{
		// For example, colorMapFlags 6 gives true and 3 gives false.
		if ((colorMapFlags & 4) != 0)
		{
			return true;
		}
		return false;
	}
	@Override
	protected boolean hasSubEncoding()
	{
		// Any bit in the range 0x100 to 0x800 counts as extended. For example, an encoding of 0x0205
		// gives true and 0x00FF gives false.
		if ((rectEncoding & 0xF00) != 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * For example, an encoding of 0x20305 gives true, while 0x10305 gives false.
	 */
	@Override
	protected boolean hasExtendedFlag()
	{
		// Bit 17 (value 0x20000) of the encoding from readRectHeader.
		if ((rectEncoding & 0x20000) != 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * Keeps only the low eight bits, so 0x20305 gives 5 whatever the sub-encoding and extended
	 * bits above it are.
	 */
	@Override
	protected int getBaseEncoding()
	{
		return rectEncoding & 0xFF;
	}
	/**
	 * Hands the whole rectEncoding, high bits included, to CapabilityFlags.decode and returns its
	 * result unchanged.
	 */
	@Override
	protected int getDecodedEncoding()
	{
		return CapabilityFlags.decode(rectEncoding);
	}
	/**
	 * Reads from updateInput, the same buffered source as readRectHeader, not from input.
	 */
	@Override
	protected int readLength() throws IOException
	{
		return updateInput.readNext();
	}

	/**
	 * Skips enough bytes to reach the next multiple of four. For example, rectDuration 10 skips 2,
	 * and rectDuration 12 skips none. A negative rectDuration would give a remainder of 0 to -3 and
	 * skip 4 to 7 bytes.
	 */
	@Override
	protected void skipPadding() throws IOException
	{
		// data is padded to a multiple of four bytes
		if (rectDuration%4 == 0)
			return;
		int padCount = 4 - (rectDuration%4);
		// Skips one byte at a time from updateInput, the same source readRectHeader read the
		// header from.
		for (int i = 0;i < padCount;i++)
			updateInput.skipByte();
	}
	/**
	 * Only stores the flag; nothing is started or stopped here.
	 */
	@Override
	public void setActive(boolean ready)
	{
		this.active = ready;
	}

	/**
	 * Drops this class's helper references and then runs the base release. Any reader or sender
	 * whose field was cleared throws NullPointerException if called before loadPdus runs again.
	 */
	@Override
	public void release()
	{
		if (authenticator != null) authenticator = null;
		if (versionSelector != null) versionSelector = null;
		if (versionExchanger != null) versionExchanger = null;
		if (serverInitCodec != null) serverInitCodec = null;
		if (authRequest != null) authRequest = null;
		if (dataMessage != null) dataMessage = null;
		if (nameRequest != null) nameRequest = null;
		if (timeResponse != null) timeResponse = null;
		if (screenInfoReader != null) screenInfoReader = null;
		if (textReader != null) textReader = null;
		if (keyValueListReader != null) keyValueListReader = null;
		if (stringReader != null) stringReader = null;
		if (nameReader != null) nameReader = null;
		if (sessionInitWriter != null) sessionInitWriter = null;
		if (statusReader != null) statusReader = null;
		if (textResponse != null) textResponse = null;
		if (framebufferFormatReader != null) framebufferFormatReader = null;
		if (stringPairReply != null) stringPairReply = null;
		if (intReader != null) intReader = null;
		if (gammaRequest != null) gammaRequest = null;
		if (modeReply != null) modeReply = null;
		if (settingsReply != null) settingsReply = null;
		if (levelRequest != null) levelRequest = null;
		if (encodingListWriter != null) encodingListWriter = null;
		if (pixelWriter != null) pixelWriter = null;
		if (fbUpdateWriter != null) fbUpdateWriter = null;
		if (headerReader != null) headerReader = null;
		if (rectHeaderReader != null) rectHeaderReader = null;
		if (pointerRequest != null) pointerRequest = null;
		if (qualityWriter != null) qualityWriter = null;
		if (stringPairWriter != null) stringPairWriter = null;
		if (offsetRequest != null) offsetRequest = null;
		if (compressionWriter != null) compressionWriter = null;
		if (ackWriter != null) ackWriter = null;
		if (screenReader != null) screenReader = null;
		if (kvmPortReader != null) kvmPortReader = null;
		if (sessionNameWriter != null) sessionNameWriter = null;
		if (mountRequestReader != null) mountRequestReader = null;
		if (vmInfoReader != null) vmInfoReader = null;
		if (mountRequestWriter != null) mountRequestWriter = null;
		if (pairWriter != null) pairWriter = null;
		if (sessionEventWriter != null) sessionEventWriter = null;
		if (usbProfileReader != null) usbProfileReader = null;
		if (intArrayReader != null) intArrayReader = null;
		if (stringPduWriter != null) stringPduWriter = null;

		super.release();
	}

}
