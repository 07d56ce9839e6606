package obmevex.impl.rfb.V01_22;

import java.io.IOException;
import java.util.List;

import platform.core.Messages;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.VideoSettings;
import app.obmevex.impl.KeyValuePair;
import obmevex.impl.rfb.PixelBits;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RfbHandler;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.impl.rfb.version.VersionRequest;

public class RfbHandlerV01_22 extends RfbHandler {
	@Override
	protected void loadPdus() {
		qResponse = new ListResponse(in, context.bytes);
		videoSettingsSender = new VideoSettingsSender(this);
		authHandler = new AuthHandler(this, in);
		versionRequest = new VersionRequest();
		rfbVersion = new RfbVersion();
		initResponse = new InitResponse();
		setModeNameRequest = new SetModeNameRequest();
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
		modeRequest = new ModeRequest();
		serverInitInfo = new ServerInitInfo();
		resolutionReply = new ResolutionReply();
		updateRequest = new UpdateRequest();
		setBrightnessRequest = new SetBrightnessRequest();
		encodingRequest = new EncodingRequest();
		stringPairRequest = new StringPairRequest();
		setOffsetRequest = new SetOffsetRequest();
		scaleRequest = new ScaleRequest();
		ackRequest = new AckRequest();
		baseSettingsMessage = new BaseSettingsMessage();
		videoSettingsReply = new VideoSettingsReply();
	}

	@Override
	protected boolean usesStandardPort() {
		return true;
	}
	
	@Override
	protected void negotiateProtocolVersion() throws IOException, RCException {
		// Version exchange: the client sends its version first, reads the server's, then echoes
		// the server's major and minor back.
		versionRequest.writeVersion(out);
		rfbVersion.readVersion(input);
		major = rfbVersion.major;
		minor = rfbVersion.minor;
		rfbVersion.writeVersion(out, major, minor);
	}
	
	@Override
	protected void processInitialHandshake(int type) throws IOException, RCException {
		switch (type) {
		// Dispatch on the message type byte already read by the caller; any unknown type is
		// ignored.
		case 32:
			authHandler.handle(initResponse.value, username,
					password, hostname, sessionId);
			authHandler.start();
			break;
		case 33:
			authHandler.handleChallenge(dataMessage.data);
			break;
		case 128:
			// The status is set twice, first from the status and then from the init info, before
			// the window and title are read in that order.
			setStatus(qResponse.readStatus());
			initInfo = qResponse.readInitInfo();
			setStatus(initInfo);
			readWindow();
			readTitle();
			break;
		case 7:
			setPortName(longValue);
			break;
		}
	}
	
	@Override
	protected void readInitResponse() throws IOException, RCException {
		initResponse.readValue(input, true);
	}
	
	@Override
	protected void readDataMessage() throws IOException, RCException {
		dataMessage.readData(input, true);
	}

	@Override
	protected void readTimeResponse() throws IOException {
		timeResponse.readTime(input, true);
	}
	
	@Override
	protected int readPhase() throws IOException {
		phaseResponse.readPhase(input, true);
		return phaseResponse.phase;
	}
	
	@Override
	protected String readNameMessage() throws IOException {
		nameMessage.readName(input, true);
		return nameMessage.name;
	}
	
	@Override
	protected List<KeyValuePair<String, String>> readKeyValueList()
			throws IOException {
		keyValueListReply.readList(input, true);
		return keyValueListReply.pairs;
	}
	
	@Override
	protected String readNamedTextName() throws IOException {
		namedTextResponse.readName(input, true);
		return namedTextResponse.name;
	}
	
	@Override
	protected void readNamedMode() throws IOException {
		namedModeReply.readMode(input, true);
		modeName = namedModeReply.modeName;
		modeIndex = namedModeReply.modeIndex;
		modeEnabled = namedModeReply.enabled;
	}
	
	@Override
	protected String readTextResponse() throws IOException {
		textResponse.readText(input, true);
		return textResponse.text;
	}
	
	@Override
	protected void readServerInfo() throws IOException {
		serverInfoResponse.readServerInfo(input, true);
		width = serverInfoResponse.width;
		height = serverInfoResponse.height;
	}
	
	@Override
	protected void readStringPair() throws IOException {
		stringPairReply.readStrings(input, true);
		firstString = stringPairReply.firstString;
		secondString = stringPairReply.secondString;
	}
	
	@Override
	protected int readLockState() throws IOException {
		lockRequest.readLock(input, true);
		return lockRequest.lockState;
	}
	
	@Override
	protected int readGamma() throws IOException {
		setGammaRequest.readGamma(input, true);
		return setGammaRequest.gamma;
	}
	
	@Override
	protected PixelFormat readPixelFormat() throws IOException {
		modeReply.readModeReply(input, true);
		return modeReply.mode;
	}
	
	@Override
	protected void readModeReply() throws IOException {
		settingsReply.readBytes(input, true);
	}
	
	@Override
	protected void readServerInitInfo() throws IOException {
		serverInitInfo.readInfo(input, true);
		pixelCount = serverInitInfo.pixelCount;
		// -1 resets the current rectangle index after new init info.
		currentRect = -1;
	}
	
	@Override
	protected void readResolution() throws IOException {
		resolutionReply.readRect(reader);
		rectWidth = resolutionReply.width;
		rectHeight = resolutionReply.height;
		rectLeft = resolutionReply.left;
		rectTop = resolutionReply.top;
		rectFlags = resolutionReply.flags;
		// -1 resets the byte count for the new rectangle.
		bytesRead = -1;
	}
	
	@Override
	protected void readAck() throws IOException {
		baseSettingsMessage.readSkip(input, true);
	}
	
	@Override
	protected VideoSettings readVideoSettings() throws IOException {
		videoSettingsReply.readSettings(input, true, videoSettingsMode, videoSettingsQuality, videoSettingsSpeed);
		return videoSettingsReply.settings;
	}




	@Override
	public synchronized void setModeName(String oldName, int index,
			int newIndex) throws IOException{
		setModeNameRequest.writeModeName(out, oldName, index, newIndex);
	}
	
	@Override
	public synchronized void setName(String name) throws IOException {
		setNameRequest.writeName(out, name);
	}
	
	@Override
	protected synchronized void setPortName(String port) throws IOException,
			RCException {
		// Only a null or empty port is accepted; any named port throws before anything is written.
		if (port != null && port.length() != 0)
			throw new RCException(
					Messages.translate("Protocol version only supports connecting to default port"));
		paddingRequest.writePadding(out, port);
	}
	
	@Override
	protected synchronized void setStringValue(String text) throws IOException {
		nameMessage.writeUtf(out, text);
	}
	
	@Override
	protected synchronized void setLockState(int lockState) throws IOException {
		lockRequest.writeLock(out, lockState);
	}
	
	@Override
	protected synchronized void setGamma(int index) throws IOException {
		setGammaRequest.writeGamma(out, index);
	}

	@Override
	protected synchronized void setLevel(int logLevel) throws IOException {
		setLevelRequest.writeLevel(out, logLevel);
	}
	
	@Override
	protected synchronized void setEncodings(int[] encodings) throws IOException {
		modeListRequest.writeIndexes(out, encodings);
	}
	
	@Override
	protected synchronized void setPixelFormat(PixelFormat mode) throws IOException {
		modeSettingsRequest.writeSettings(out, mode);
	}
	
	@Override
	protected synchronized void setMode(int index, int packed1, int packed2,
			int cursorPixels, boolean hasCursor) throws IOException {
		modeRequest.writeMode(out, index, packed1, packed2, cursorPixels, hasCursor);
	}
	
	@Override
	protected synchronized void setUpdate(boolean force, int left, int top, int width, int height) throws IOException {
		updateRequest.writeUpdate(out, force, left, top, width, height);
	}

	@Override
	protected synchronized void setBrightness(int brightness) throws IOException {
		setBrightnessRequest.writeBrightness(out, brightness);
	}
	
	@Override
	protected synchronized void setEncoding(int encoding, boolean enabled) throws IOException {
		encodingRequest.writeEncoding(out, encoding, enabled);
	}
	
	@Override
	protected synchronized void setStringPair(String string1, String string2) throws IOException {
		stringPairRequest.writeStringPair(out, string1, string2);
	}
	
	@Override
	public synchronized void setScale(int scale) throws IOException {
		scaleRequest.writeScale(out, scale);
	}
	
	@Override
	public synchronized void setOffset(int offset, int what) throws IOException {
		setOffsetRequest.writeOffset(out, offset, what);
	}

	@Override
	protected synchronized void sendAck() throws IOException {
		ackRequest.writeAck(out);
	}

	private AuthHandler authHandler;
	private VersionRequest versionRequest;
	private RfbVersion rfbVersion;
	private InitResponse initResponse;
	private SetModeNameRequest setModeNameRequest;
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
	private ModeRequest modeRequest;
	private ServerInitInfo serverInitInfo;
	private ResolutionReply resolutionReply;
	private UpdateRequest updateRequest;
	private SetBrightnessRequest setBrightnessRequest;
	private EncodingRequest encodingRequest;
	private StringPairRequest stringPairRequest;
	private SetOffsetRequest setOffsetRequest;
	private ScaleRequest scaleRequest;
	private AckRequest ackRequest;
	private BaseSettingsMessage baseSettingsMessage;
	private VideoSettingsReply videoSettingsReply;

	@Override
	protected boolean isSupported(String mountName, String portId)
			throws RCException {
		if (super.isSupported(mountName, portId))
			return true;
		
		return false;
	}

	@Override
	protected boolean isValid(String mountName, String portId)
			throws RCException {
		if (super.isValid(mountName, portId))
			return true;
		
		return false;
	}

	@Override
	protected boolean hasExtendedSettings() {
		return false;
	}

	@Override
	protected boolean hasCursor() {
		// Any bit in 0xF00 means a cursor is present.
		return ((rectFlags & 0xF00) != 0);
	}

	@Override
	protected boolean hasTrueColorFlag() {
		return (rectFlags & 0x20000) != 0;
	}

	@Override
	protected int getPixelSize() {
		// The pixel size lives in the low 8 bits of the rectangle flags.
		return rectFlags & 0xFF;
	}

	@Override
	protected int getShift() {
		return PixelBits.depth(rectFlags);
	}

	
	@Override
	protected int readWordValue() throws IOException {
		return reader.readWord();
	}
	
	@Override
	protected void padToFour() throws IOException {
		// Skips to the next four-byte boundary: with 6 bytes read, 2 bytes are skipped, and
		// nothing is skipped at a multiple of four.
		if (bytesRead % 4 == 0)
			return;
		int rest = 4 - bytesRead % 4;
		for (int i = 0; i < rest; i++)
			reader.skipByte();
	}
}
