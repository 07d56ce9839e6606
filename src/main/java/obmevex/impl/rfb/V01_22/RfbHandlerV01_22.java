/*
 * Binds one protocol version to the shared RfbHandler. loadPdus creates one message object per
 * kind. Each read or send hook that the base class calls passes its work to one of these objects
 * and copies the parsed fields into handler state, such as framebuffer size, rectangle bounds and
 * device details. processInitialHandshake steps through authentication, the challenge, session
 * select and a final exchange of encodings and pixel format. Every hook uses message fields that
 * stay null until loadPdus has run. The send methods are synchronized because they share the out
 * stream and the reused message objects.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;
import java.util.List;

import platform.core.INotificationEvent;
import platform.core.Messages;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.VideoSettings;
import app.obmevex.impl.KeyValuePair;
import obmevex.impl.rfb.PixelBits;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbMountStatus;
import obmevex.impl.rfb.RfbOptionsImpl;
import nn.pp.obmevex.impl.rfb.V01_21.Authenticator;
import nn.pp.obmevex.impl.rfb.V01_21.StringPairRequest;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.impl.rfb.version.VersionRequest;

public class RfbHandlerV01_22 extends RfbHandler {
	@Override
	protected void loadPdus() {
		// encodingSettings later supplies the encodings and framebuffer pixel format sent at the
		// end of the handshake; each other object serves every message of its kind for the
		// handler's lifetime.
		encodingSettings = new RfbOptionsImpl(logger, context.videoEvents);
		videoCommandSender = new VideoSettingsSender(this);
		authHandler = new Authenticator(this, logger);
		versionRequest = new VersionRequest();
		rfbVersion = new RfbVersion();
		initResponse = new InitResponse();
		authRequest = new AuthRequest();
		dataMessage = new DataMessage();
		setNameRequest = new SetNameRequest();
		timeResponse = new TimeResponse();
		phaseResponse = new PhaseResponse();
		nameMessage = new NameMessage();
		keyValueListReply = new KeyValueListReply();
		namedTextResponse = new NamedTextResponse();
		namedModeReply = new NamedModeReply();
		paddingRequest = new PaddingRequest();
		textResponse = new TextResponse();
		serverInfoResponse = new ServerInfoResponse();
		stringPairReply = new StringPairReply();
		lockRequest = new LockRequest();
		setGammaRequest = new SetGammaRequest();
		modeReply = new ModeReply();
		settingsReply = new SettingsReply();
		setLevelRequest = new SetLevelRequest();
		modeListRequest = new ModeListRequest();
		modeSettingsRequest = new ModeSettingsRequest();
		fbUpdateRequest = new FbUpdateRequest();
		serverInitInfo = new ServerInitInfo();
		resolutionReply = new ResolutionReply();
		pointerRequest = new PointerRequest();
		setBrightnessRequest = new SetBrightnessRequest();
		keyEventMessage = new KeyEventMessage();
		stringPairRequest = new StringPairRequest();
		setOffsetRequest = new SetOffsetRequest();
		scaleRequest = new ScaleRequest();
		ackRequest = new AckRequest();
		baseSettingsMessage = new BaseSettingsMessage();
		videoSettingsReply = new VideoSettingsReply();
	}

	@Override
	protected boolean usesStandardPort() {
		// Returns true, which fits sendSessionSelect refusing any non-empty port.
		return true;
	}
	
	@Override
	protected void negotiateProtocolVersion() throws IOException, RCException {
		// The client writes first. Whatever version the server answers with is stored in
		// majorVersion and minorVersion and written back as is, so no version is refused here.
		versionRequest.writeVersion(out);
		rfbVersion.readVersion(input);
		majorVersion = rfbVersion.major;
		minorVersion = rfbVersion.minor;
		rfbVersion.writeVersion(out, majorVersion, minorVersion);
	}
	
	@Override
	protected void processInitialHandshake(int type) throws IOException, RCException {
		// Types other than 32, 33, 128 and 7 fall through and do nothing.
		switch (type) {
		case 32:
			// Uses initResponse.value filled in by readAuthCaps, so that read has to happen before
			// type 32 is handled; the credentials are fields held by the handler.
			authHandler.configure(initResponse.value, userName,
					password, sessionId, authToken);
			authHandler.authenticate();
			break;
		case 33:
			// The challenge bytes are the ones that readAuthChallenge last stored in dataMessage.
			authHandler.handleChallenge(dataMessage.data);
			break;
		case 128:
			// The encodings go out before the pixel format, and both before the handshake ends and
			// the updates start.
			sendEncodings(encodingSettings.getEncodings());
			// The format taken from encodingSettings is both kept in pixelFormat and sent, so the
			// handler's record matches what the server was told.
			pixelFormat = encodingSettings.getFrameBuffer();
			sendPixelFormat(pixelFormat);
			finishHandshake();
			startReceiving();
			break;
		case 7:
			// Throws RCException for a non-empty portId, because this version only reaches the
			// default port.
			sendSessionSelect(portId);
			break;
		}
	}
	
	@Override
	protected void readAuthCaps() throws IOException, RCException {
		// Each read hook passes true, so the type byte must already be consumed when the hook is
		// called; passing false would swallow the first body byte.
		initResponse.readValue(input, true);
	}
	
	@Override
	protected void readAuthChallenge() throws IOException, RCException {
		dataMessage.readData(input, true);
	}

	@Override
	protected void readTimeInfo() throws IOException {
		// The parsed time stays in timeResponse; this hook neither returns nor copies it.
		timeResponse.readTime(input, true);
	}
	
	@Override
	protected INotificationEvent readServerEvent() throws IOException {
		phaseResponse.readPhase(input, true);
		// The phase reply has no time field, so the event is built with 0.
		return new RfbMountStatus(phaseResponse.phase, 0);
	}
	
	@Override
	protected String readUtfText() throws IOException {
		nameMessage.readName(input, true);
		return nameMessage.name;
	}
	
	@Override
	protected List<KeyValuePair<String, String>> readKeyValues()
			throws IOException {
		keyValueListReply.readList(input, true);
		return keyValueListReply.pairs;
	}
	
	@Override
	protected String readLongText() throws IOException {
		namedTextResponse.readName(input, true);
		return namedTextResponse.name;
	}
	
	@Override
	protected void readNamedEntry() throws IOException {
		namedModeReply.readMode(input, true);
		deviceName = namedModeReply.modeName;
		deviceNumber = namedModeReply.modeIndex;
		deviceEnabled = namedModeReply.enabled;
	}
	
	@Override
	protected String readChatWelcome() throws IOException {
		textResponse.readText(input, true);
		return textResponse.text;
	}
	
	@Override
	protected void readServerInitData() throws IOException {
		serverInfoResponse.readServerInfo(input, true);
		// Only width and height are copied; the pixel-layout fields that the reply also parses
		// stay in serverInfoResponse.
		framebufferWidth = serverInfoResponse.width;
		framebufferHeight = serverInfoResponse.height;
	}
	
	@Override
	protected void readStringPair() throws IOException {
		stringPairReply.readStrings(input, true);
		pairFirst = stringPairReply.firstString;
		pairSecond = stringPairReply.secondString;
	}
	
	@Override
	protected int readValue148() throws IOException {
		lockRequest.readLock(input, true);
		return lockRequest.lockState;
	}
	
	@Override
	protected int readValue149() throws IOException {
		setGammaRequest.readGamma(input, true);
		return setGammaRequest.gamma;
	}
	
	@Override
	protected PixelFormat readServerPixelFormat() throws IOException {
		modeReply.readModeReply(input, true);
		return modeReply.mode;
	}
	
	@Override
	protected void readPayload() throws IOException {
		// The bytes remain inside settingsReply; this hook only moves input past them.
		settingsReply.readBytes(input, true);
	}
	
	@Override
	protected void readUpdateHeader() throws IOException {
		serverInitInfo.readInfo(input, true);
		firstColor = serverInitInfo.pixelCount;
		// -1: the update has no byte length, so its rectangles are read from the connection.
		colorCount = -1;
	}
	
	@Override
	protected void readRectHeader() throws IOException {
		// Reads from updateInput rather than input, the same stream that readLength and
		// skipPadding use for the rectangle body.
		resolutionReply.readRect(updateInput);
		// Width and height are stored as given in rectRight and rectBottom, not added to left and
		// top; the flags word goes to rectEncoding for the tests further down.
		rectRight = resolutionReply.width;
		rectBottom = resolutionReply.height;
		rectLeft = resolutionReply.left;
		rectTop = resolutionReply.top;
		rectEncoding = resolutionReply.flags;
		// -1: the rectangle has no byte length, so its data is counted as it is decoded.
		rectDuration = -1;
	}
	
	@Override
	protected void readAck() throws IOException {
		// Only consumes the message, so the following read starts at the next one.
		baseSettingsMessage.readSkip(input, true);
	}
	
	@Override
	protected VideoSettings readVideoSettings() throws IOException {
		// The current videoMode, videoQuality and videoScaling go to the reader along with the
		// stream, and the resulting settings object is returned.
		videoSettingsReply.readSettings(input, true, videoMode, videoQuality, videoScaling);
		return videoSettingsReply.settings;
	}




	/**
	 * Public and protected send methods alike are synchronized on the handler, so two threads
	 * cannot fill the same reused message object at once.
	 */
	@Override
	public synchronized void sendAuthRequest(String user, int scheme,
			int flags) throws IOException{
		authRequest.writeAuth(out, user, scheme, flags);
	}
	
	@Override
	public synchronized void sendAuthResponse(String name) throws IOException {
		setNameRequest.writeName(out, name);
	}
	
	@Override
	protected synchronized void sendSessionSelect(String port) throws IOException,
			RCException {
		// Only a null or empty port passes; anything else raises RCException before a byte is
		// written.
		if (port != null && port.length() != 0)
			throw new RCException(
					Messages.get("Protocol version only supports connecting to default port"));
		paddingRequest.writePadding(out, port);
	}
	
	@Override
	protected synchronized void sendUtfText(String text) throws IOException {
		nameMessage.writeUtf(out, text);
	}
	
	@Override
	protected synchronized void sendValue148(int lockState) throws IOException {
		lockRequest.writeLock(out, lockState);
	}
	
	@Override
	protected synchronized void sendValue149(int index) throws IOException {
		setGammaRequest.writeGamma(out, index);
	}

	@Override
	protected synchronized void sendByte151(int logLevel) throws IOException {
		setLevelRequest.writeLevel(out, logLevel);
	}
	
	@Override
	protected synchronized void sendEncodings(int[] encodings) throws IOException {
		modeListRequest.writeIndexes(out, encodings);
	}
	
	@Override
	protected synchronized void sendPixelFormat(PixelFormat mode) throws IOException {
		modeSettingsRequest.writeSettings(out, mode);
	}
	
	@Override
	protected synchronized void sendFbUpdateRequest(int x, int y, int width,
			int height, boolean incremental) throws IOException {
		fbUpdateRequest.writeFbUpdate(out, x, y, width, height, incremental);
	}
	
	@Override
	protected synchronized void sendPointer(boolean relative, int x, int y, int wheel, int buttons) throws IOException {
		pointerRequest.writePointer(out, relative, x, y, wheel, buttons);
	}

	@Override
	protected synchronized void sendByte134(int brightness) throws IOException {
		setBrightnessRequest.writeBrightness(out, brightness);
	}
	
	@Override
	protected synchronized void sendKey(int key, boolean down) throws IOException {
		keyEventMessage.writeKeyEvent(out, key, down);
	}
	
	@Override
	protected synchronized void sendStringPairA(String string1, String string2) throws IOException {
		stringPairRequest.writeStringPair(out, string1, string2);
	}
	
	@Override
	public synchronized void sendRequest(int scale) throws IOException {
		scaleRequest.writeScale(out, scale);
	}
	
	@Override
	public synchronized void sendVideoSetting(int setting, int value) throws IOException {
		setOffsetRequest.writeOffset(out, setting, value);
	}

	@Override
	protected synchronized void sendPing() throws IOException {
		ackRequest.writeAck(out);
	}

	/**
	 * One instance per message kind, created in loadPdus. Reads overwrite their public fields, so
	 * a value must be copied out before the next message of that kind arrives.
	 */
	private Authenticator authHandler;
	private VersionRequest versionRequest;
	private RfbVersion rfbVersion;
	private InitResponse initResponse;
	private AuthRequest authRequest;
	private DataMessage dataMessage;
	private SetNameRequest setNameRequest;
	private TimeResponse timeResponse;
	private PhaseResponse phaseResponse;
	private NameMessage nameMessage;
	private KeyValueListReply keyValueListReply;
	private NamedTextResponse namedTextResponse;
	private NamedModeReply namedModeReply;
	private PaddingRequest paddingRequest;
	private TextResponse textResponse;
	private ServerInfoResponse serverInfoResponse;
	private StringPairReply stringPairReply;
	private LockRequest lockRequest;
	private SetGammaRequest setGammaRequest;
	private ModeReply modeReply;
	private SettingsReply settingsReply;
	private SetLevelRequest setLevelRequest;
	private ModeListRequest modeListRequest;
	private ModeSettingsRequest modeSettingsRequest;
	private FbUpdateRequest fbUpdateRequest;
	private ServerInitInfo serverInitInfo;
	private ResolutionReply resolutionReply;
	private PointerRequest pointerRequest;
	private SetBrightnessRequest setBrightnessRequest;
	private KeyEventMessage keyEventMessage;
	private StringPairRequest stringPairRequest;
	private SetOffsetRequest setOffsetRequest;
	private ScaleRequest scaleRequest;
	private AckRequest ackRequest;
	private BaseSettingsMessage baseSettingsMessage;
	private VideoSettingsReply videoSettingsReply;

	@Override
	protected boolean checkIdentity(String mountName, String portId)
			throws RCException {
		// Defers entirely to the base class check; this version adds no match of its own.
		if (super.checkIdentity(mountName, portId))
			return true;
		
		return false;
	}

	@Override
	protected boolean checkPeriod(String mountName, String portId)
			throws RCException {
		// Works like checkIdentity: the base class result is returned unchanged.
		if (super.checkPeriod(mountName, portId))
			return true;
		
		return false;
	}

	@Override
	protected boolean hasColorMapFlag() {
		// Rectangles in this version carry no colour-map flag, so this always returns false.
		return false;
	}

	@Override
	protected boolean hasSubEncoding() {
		// Bits 8 to 11 mark a sub-encoding: rectEncoding 0x305 masks to 0x300, so this is true,
		// while getBaseEncoding gives 0x05.
		return ((rectEncoding & 0xF00) != 0);
	}

	@Override
	protected boolean hasExtendedFlag() {
		// Bit 17 is the extended flag: 0x20005 gives true, with a base encoding of 5.
		return (rectEncoding & 0x20000) != 0;
	}

	@Override
	protected int getBaseEncoding() {
		// Masks off every flag bit above the low eight, so 0x20305 gives 0x05.
		return rectEncoding & 0xFF;
	}

	@Override
	protected int getDecodedEncoding() {
		// Hands the whole flag word, flag bits included, to PixelBits.depth.
		return PixelBits.depth(rectEncoding);
	}

	
	@Override
	protected int readLength() throws IOException {
		// Reads the length from the update stream, not from the main input.
		return updateInput.readWord();
	}
	
	@Override
	protected void skipPadding() throws IOException {
		// Pads rectDuration up to a multiple of four: 6 gives 6 % 4 = 2, so 4 - 2 = 2 bytes are
		// skipped, while 8 skips none.
		if (rectDuration % 4 == 0)
			return;
		int rest = 4 - rectDuration % 4;
		for (int i = 0; i < rest; i++)
			updateInput.skipByte();
	}
}
