/*
 * Reads and writes each message of one protocol version by overriding the hooks of RfbHandler.
 * Each message kind has one reusable codec object, built in loadPdus and dropped in release. A
 * read decodes into that codec's public fields, and the hook either returns the result or copies
 * it into inherited state, which later helper calls then consult. The handshake is
 * negotiateProtocolVersion, then processInitialHandshake once per step code, with step 128 sending
 * encodings and pixel format and then starting to receive. Rectangle headers, lengths and padding
 * come from updateInput, while the other messages come from input, and every send method is
 * synchronized on the handler.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import platform.core.INotificationEvent;
import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.VMMountRequestResponse;
import nn.pp.obmevex.VideoSettings;
import app.obmevex.impl.KeyValuePair;
import obmevex.impl.rfb.EncodingUtil;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbOptionsImpl;
import obmevex.impl.rfb.V01_22.AuthRequest;
import obmevex.impl.rfb.V01_22.PointerRequest;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.impl.rfb.version.VersionRequest;

/**
 * Each codec field is null until loadPdus runs and null again after release, so reads and sends
 * work only between those two calls.
 */
public class RfbHandlerV01_21 extends RfbHandler {

	/**
	 * In step 32 this handler is configured with the auth caps value and the credentials. Step 33
	 * then passes it the challenge bytes.
	 */
	private Authenticator securityHandler;
	private VersionRequest versionMessage;
	private RfbVersion handshakeMessage;
	private ValueReader authCapsReader;
	private AuthRequest authRequest;
	private BytesMessage bytesMessage;
	private StringRequest stringRequest;
	private TimedValueReader timedValueReader;
	private RectResponse rectResponse;
	private TitleMessage titleMessage;
	private PairListResponse pairListResponse;
	private StringReader stringReader;
	private NamedResponse namedResponse;
	private ChannelRequest channelRequest;
	private ServerStatusReader serverStatusReader;
	private StringValueResponse stringValueResponse;
	private ServerInit serverInit;
	private StringPairResponse stringPairResponse;
	private ValueMessage valueMessage;
	private IntResponse intResponse;
	private ConfigResponse configResponse;
	private PayloadReader payloadReader;
	private ScaleRequest portSelector;
	private EncodingsRequest encodingsRequest;
	private PixelFormatMessage pixelFormatMessage;
	private RegionRequest regionRequest;
	private ColorMapHeader colorMapHeader;
	private RectangleHeader rectangleHeader;
	private PointerRequest pointerRequest;
	private ValueRequest valueRequest;
	private KeyEventMessage keyEventMessage;
	private PairRequest pairRequest;
	private ModeRequest modeRequest;
	private SelectionRequest selectionRequest;
	private ResetRequest resetRequest;
	private SettingsReader settingsReader;
	private NamedRequest namedRequest;
	private ListResponse listResponse;
	private MountResultReader mountResultReader;
	private MountRequest mountRequest;
	/**
	 * Writes the key/value pairs that go through sendConfigPair; setMouseMode sends two of them.
	 */
	StringPairRequest mouseModeSetter;

	@Override
	protected void loadPdus() {
		// The encoding list and the framebuffer pixel format sent in handshake step 128 both come
		// from this object.
		encodingSettings = new RfbOptionsImpl(logger,context.videoEvents);
		videoCommandSender = new VideoCommandSender(this);
		securityHandler = new Authenticator(this,logger);
		versionMessage = new VersionRequest();
		handshakeMessage = new RfbVersion();
		authCapsReader = new ValueReader();
		authRequest= new AuthRequest();
		bytesMessage= new BytesMessage();
		stringRequest= new StringRequest();
		timedValueReader= new TimedValueReader();
		rectResponse= new RectResponse();
		titleMessage= new TitleMessage();
		pairListResponse= new PairListResponse();
		stringReader= new StringReader();
		namedResponse= new NamedResponse();
		channelRequest= new ChannelRequest();
		serverStatusReader= new ServerStatusReader(context);
		stringValueResponse= new StringValueResponse();
		serverInit= new ServerInit();
		stringPairResponse= new StringPairResponse();
		valueMessage= new ValueMessage();
		intResponse= new IntResponse();
		configResponse= new ConfigResponse();
		payloadReader= new PayloadReader();
		portSelector= new ScaleRequest();
		encodingsRequest= new EncodingsRequest();
		pixelFormatMessage= new PixelFormatMessage();
		regionRequest= new RegionRequest();
		colorMapHeader= new ColorMapHeader();
		rectangleHeader= new RectangleHeader();
		pointerRequest= new PointerRequest();
		valueRequest= new ValueRequest();
		keyEventMessage = new KeyEventMessage();
		pairRequest= new PairRequest();
		modeRequest= new ModeRequest();
		selectionRequest= new SelectionRequest();
		resetRequest= new ResetRequest();
		settingsReader= new SettingsReader();
		namedRequest= new NamedRequest();
		listResponse= new ListResponse();
		mountResultReader= new MountResultReader();
		mountRequest= new MountRequest();
		mouseModeSetter= new StringPairRequest();
	}

	@Override
	public void setParameters(LinkedHashMap<String, String> parameters) {
		this.parameters = parameters;
	}
	@Override
	protected Map<String, String> getParameters() {
		return parameters;
	}

	@Override
	protected void negotiateProtocolVersion() throws IOException, RCException {
		// The client's version goes out first. The server's reply then sets majorVersion and
		// minorVersion, and that same pair is echoed back, so the session adopts whatever version
		// the server announces.
		versionMessage.send(output);
		handshakeMessage.readVersion(input);
		majorVersion = handshakeMessage.major;
		minorVersion = handshakeMessage.minor;
		handshakeMessage.writeVersion(output, majorVersion, minorVersion);
	}

	@Override
	protected void processInitialHandshake(int type) throws IOException, RCException {
		// Step codes not listed here fall to default and do nothing, so an unknown step neither
		// fails nor changes any state.
		switch (type) {
		case 7:
			// Selects the port first, then blocks to read the server's status reply, whose value
			// is reported as the new server session id.
			sendSessionSelect(portId);
			int id = readSessionStatus();
			context.connectionEvents.notifyServerSessionIdChanged(id);
			break;
		case 32:
			// The value read by readAuthCaps() is passed first, so readAuthCaps() must have run
			// before this case.
			securityHandler.configure(
				authCapsReader.value,
				userName,
				password,
				sessionId,
				authToken
			);
			securityHandler.authenticate();
			break;
		case 33:
			// Uses the bytes stored by the last readAuthChallenge(); calling this earlier hands over
			// stale or empty data.
			securityHandler.handleChallenge(bytesMessage.data);
			break;
		case 128:
			// Encodings go out before the pixel format, and both go before finishHandshake and
			// startReceiving. The format is kept in pixelFormat so the handler holds the same
			// format it announced.
			sendEncodings(encodingSettings.getEncodings());
			pixelFormat = encodingSettings.getFrameBuffer();
			sendPixelFormat(pixelFormat);
			finishHandshake();
			startReceiving();
			break;
		default:
			break;
		}
	}

	@Override
	public void setMouseMode(ObmeVex.MouseMode mode) throws IOException {
		// the port number is the part of the port id after the last underscore
		String type = portId;
		// If the id has no underscore, lastIndexOf gives -1 and the whole id is used. For example,
		// "P_3" gives "3" and the key "unit._e_.0.port._e_.3.mouse.usb_type".
		String substring = type.substring(type.lastIndexOf("_") + 1, type.length());
		String key = "unit._e_.0.port._e_." + substring + ".mouse.usb_type";
		String key2 = "unit._e_.0.port._e_." + substring + ".mouse.mode";
		String absolute = "absolute", direct = "direct", relative = "relative", automatic = "auto";
		// Two pairs go out in order, usb_type and then mode. ABSOLUTE sends absolute/direct,
		// AUTOMATIC sends relative/auto, and STANDARD sends relative/direct; any other mode sends
		// nothing.
		if(mode == ObmeVex.MouseMode.ABSOLUTE) {
			sendConfigPair(key, absolute);
			sendConfigPair(key2, direct);
		} else if(mode == ObmeVex.MouseMode.AUTOMATIC) {
			sendConfigPair(key, relative);
			sendConfigPair(key2, automatic);
		} else if(mode == ObmeVex.MouseMode.STANDARD) {
			sendConfigPair(key, relative);
			sendConfigPair(key2, direct);
		} else return;
	}


	/**
	 * Like the other read hooks, this decodes into a reused codec and returns its field, so the
	 * value reflects only the latest read of that message.
	 */
	@Override
	protected int readSessionStatus() throws IOException {
		serverStatusReader.readFrom(input, true);
		return serverStatusReader.getStatus();
	}

	@Override
	protected void readAuthCaps() throws IOException, RCException {
		// With true, ValueReader takes the next value from input directly, without first
		// discarding a leading byte.
		authCapsReader.readValue(input, true);
	}

	@Override
	protected void readAuthChallenge() throws IOException, RCException {
		bytesMessage.readData(input, true);
	}

	@Override
	protected void readTimeInfo() throws IOException {
		timedValueReader.readFrom(input, true);
	}

	@Override
	protected INotificationEvent readServerEvent() throws IOException {
		rectResponse.readRect(input, true);
		return rectResponse.event;
	}

	@Override
	protected String readUtfText() throws IOException {
		titleMessage.readTitle(input, true);
		return titleMessage.title;
	}

	@Override
	protected List<KeyValuePair<String, String>> readKeyValues() throws IOException {
		pairListResponse.readPairs(input, true);
		return pairListResponse.pairs;
	}

	@Override
	protected String readLongText() throws IOException {
		stringReader.readString(input, true);
		return stringReader.text;
	}

	@Override
	protected void readNamedEntry() throws IOException {
		namedResponse.readNamed(input,true);
		// Copies name, number and enabled into inherited fields and returns nothing, so callers
		// read those fields after this call.
		deviceName = namedResponse.name;
		deviceNumber = namedResponse.number;
		deviceEnabled = namedResponse.enabled;
	}

	@Override
	protected String readChatWelcome() throws IOException {
		stringValueResponse.readStringValue(input, true);
		return stringValueResponse.value;
	}

	@Override
	protected void readServerInitData() throws IOException {
		serverInit.readFrom(input, true);
		// Only width and height are kept from the server init data; nothing else from serverInit
		// is copied.
		framebufferWidth = serverInit.width;
		framebufferHeight = serverInit.height;
	}

	@Override
	protected void readStringPair() throws IOException {
		stringPairResponse.readStringPair(input, true);
		 pairFirst = stringPairResponse.first;
		 pairSecond = stringPairResponse.second;
	}

	@Override
	protected int readValue148() throws IOException {
		valueMessage.readValue(input,true);
		return valueMessage.value;
	}

	@Override
	protected int readValue149() throws IOException {
		intResponse.readValue(input, true);
		return intResponse.value;
	}

	@Override
	protected PixelFormat readServerPixelFormat() throws IOException {
		configResponse.readConfig(input, true);
		return	configResponse.format;
	}

	@Override
	protected void readPayload() throws IOException {
		payloadReader.readPayload(input, true);
	}

	@Override
	protected void readUpdateHeader() throws IOException {
		this.colorMapHeader.readFrom(input, true);
		// The flags stored here are what hasColorMapFlag tests, so that method answers for the
		// most recently read header.
		firstColor = colorMapHeader.firstColor;
		colorCount = colorMapHeader.colorCount;
		colorMapFlags = colorMapHeader.flags;
	}

	@Override
	protected void readRectHeader() throws IOException {
		// Reads from updateInput, not input, as readLength and skipPadding do. The bounds,
		// encoding and duration are stored for the encoding helpers and padding logic below.
		rectangleHeader.readFrom(updateInput);
		rectLeft = rectangleHeader.left;
		rectTop = rectangleHeader.top;
		rectRight = rectangleHeader.right;
		rectBottom = rectangleHeader.bottom;
		rectEncoding = rectangleHeader.encoding;
		rectDuration = rectangleHeader.duration;
	}

	@Override
	protected VideoSettings readVideoSettings() throws IOException {
		// The current videoMode, videoQuality and videoScaling are passed in along with the stream
		// to build the returned settings.
		settingsReader.readSettings(input, true, videoMode, videoQuality, videoScaling);
		return settingsReader.settings;
	}

	@Override
	protected List<VMMountRequestResponse> readRemoteIsoList() throws IOException {
		listResponse.readItems(input, true);
		return listResponse.items;
	}

	@Override
	protected MountResult readRemoteIsoResult() throws IOException {
		mountResultReader.readResult(input, true);
		return mountResultReader.result;
	}

	@Override
	public synchronized void sendAuthRequest(String user, int scheme, int flags)throws IOException {
		authRequest.writeAuth(output, user, scheme, flags);
	}

	@Override
	public synchronized void sendAuthResponse(String response)throws IOException {
		stringRequest.writeString(output, response);
	}


	@Override
	protected synchronized void sendSessionSelect(String port) throws IOException, RCException {
		// An id starting with "P_" is sent as a name with number 0. Any other id must parse as an
		// integer and is sent as the number with a null name: "12" sends 12, while "abc" is logged
		// and rethrown as an RCException.
		if(port.startsWith("P_")){
			this.channelRequest.writeChannel(output, true, port, 0, 0);
		}
		else {
			int portNumber = -1;
			try{
				portNumber=Integer.parseInt(port);
				this.channelRequest.writeChannel(output, true, null, 0, portNumber);
			}
			catch(NumberFormatException e){logger.log(Level.SEVERE, "Severe error occured while parsing portID"+e.getMessage()); throw new RCException(e.getMessage());};
		}
	}

	@Override
	protected synchronized void sendSessionText(int target, String text) throws IOException {
		namedRequest.writeNamed(output, target, null);
	}
	@Override
	protected synchronized void sendUtfText(String text) throws IOException {
		titleMessage.writeTitle(output, text);
	}
	@Override
	protected synchronized void sendValue148(int value) throws IOException {
		valueMessage.writeValue(output, value);
	}
	@Override
	protected synchronized void sendValue149(int value) throws IOException {
		intResponse.writeIntValue(output, value);
	}
	@Override
	protected synchronized void sendByte151(int value) throws IOException {
		portSelector.writeScale(output, value);
	}
	@Override
	protected synchronized void sendEncodings(int[] encodings) throws IOException {
		encodingsRequest.writeEncodings(output, encodings);
	}
	@Override
	protected synchronized void sendPixelFormat(PixelFormat format) throws IOException {
		pixelFormatMessage.writePixelFormat(output, format);
	}
	@Override
	protected synchronized void sendFbUpdateRequest(int x, int y, int width, int height, boolean incremental) throws IOException {
		regionRequest.writeRegion(output, x, y, width, height, incremental);
	}
	@Override
	protected synchronized void sendPointer(boolean relative, int x, int y, int wheel, int buttons) throws IOException {
		pointerRequest.writePointer(output, relative, x, y, wheel, buttons);
	}
	@Override
	protected synchronized void sendByte134(int value) throws IOException {
		valueRequest.writeValue(output, value);
	}
	@Override
	protected synchronized void sendKey(int key, boolean down) throws IOException {
		keyEventMessage.send(output, key, down);
	}
	@Override
	protected synchronized void sendStringPairA(String first, String second) throws IOException {
		pairRequest.writePair(output, first, second);
	}
	@Override
	public synchronized void sendRequest(int request) throws IOException {
		selectionRequest.writeSelection(output, request);
	}
	@Override
	public synchronized void sendVideoSetting(int setting, int value) throws IOException {
		modeRequest.writeMode(output, setting, value);
	}
	@Override
	protected synchronized void sendPing() throws IOException {
		resetRequest.writeReset(output);
	}
	@Override
	protected synchronized void sendMountRequest(IVMMountRequestResponse request)
			throws IOException {
		this.mountRequest.writeMount(output, request);
	}

	@Override
	protected synchronized void sendConfigPair(String key,String value) throws IOException {
		mouseModeSetter.writeStringPair(output, key, value);
	}

	@Override
	protected boolean checkIdentity(String who, String testimony) throws RCException {
		if(super.checkIdentity(who,testimony)) return true;
		else return false;
	}

	@Override
	protected boolean checkPeriod(String since, String till) throws RCException {
		if (super.checkPeriod(since,till)) return true;
		else return false;
	}

	@Override
	protected boolean hasColorMapFlag() {
		// Tests bit 0x04 of the flags stored by readUpdateHeader; for example, flags 0x06 give
		// true and 0x03 give false.
		if((colorMapFlags & 0x04)!=0) return true;
		else return false;
	}

	@Override
	protected boolean hasSubEncoding() {
		// True when any bit of 0x0f00 is set in the encoding stored by readRectHeader; for
		// example, 0x0305 gives true and 0x0005 gives false.
		if((rectEncoding & 0x0f00)!=0) return true;
		else return false;
	}

	@Override
	protected boolean hasExtendedFlag() {
		// Tests bit 17 of the rectangle encoding; for example, 0x00020007 gives true and
		// 0x00000007 gives false.
		if((rectEncoding & 0x00020000)!=0) return true;
		else return false;
	}

	@Override
	protected int getBaseEncoding() {
		// Keeps only the low byte, dropping the sub-encoding and extended bits tested above; for
		// example, 0x00020307 gives 7.
		return rectEncoding & 0x000000ff;
	}

	@Override
	protected int getDecodedEncoding() {
		return EncodingUtil.decode(rectEncoding);
	}

	@Override
	protected int readLength() throws IOException {
		// Takes the next value from updateInput, the same stream the rectangle header was read
		// from.
		return updateInput.readNext();
	}

	@Override
	protected void skipPadding() throws IOException {
		// the data is padded up to a multiple of four
		if(rectDuration%4==0) return;
		// For example, a rectDuration of 6 gives 6%4 = 2, so two bytes are skipped to reach 8. A
		// multiple of four returns above and skips none.
		int padding = 4 - rectDuration%4;
		for(int i = 0; i < padding; i++) {
			updateInput.skip();
		}
	}

	@Override
	public void setActive(boolean bool) {
		active = bool;
	}

	@Override
	public void release() {
		// Drops every codec and videoCommandSender before the base release. Any read or send
		// afterwards meets null fields until loadPdus runs again.
		if(this.securityHandler != null) securityHandler = null;
		if(this.versionMessage != null) versionMessage = null;
		if(this.handshakeMessage != null) handshakeMessage = null;
		if(this.authCapsReader != null) authCapsReader = null;
		if(this.authRequest!= null) authRequest= null;
		if(this.bytesMessage!= null) bytesMessage= null;
		if(this.stringRequest!= null) stringRequest= null;
		if(this.timedValueReader!= null) timedValueReader= null;
		if(this.rectResponse!= null) rectResponse= null;
		if(this.titleMessage!= null) titleMessage= null;
		if(this.pairListResponse!= null) pairListResponse= null;
		if(this.stringReader!= null) stringReader= null;
		if(this.namedResponse!= null) namedResponse= null;
		if(this.channelRequest!= null) channelRequest= null;
		if(this.serverStatusReader!= null) serverStatusReader= null;
		if(this.stringValueResponse!= null) stringValueResponse= null;
		if(this.serverInit!= null) serverInit= null;
		if(this.stringPairResponse!= null) stringPairResponse= null;
		if(this.valueMessage!= null) valueMessage= null;
		if(this.intResponse!= null) intResponse= null;
		if(this.configResponse!= null) configResponse= null;
		if(this.payloadReader!= null) payloadReader= null;
		if(this.portSelector!= null) portSelector= null;
		if(this.encodingsRequest!= null) encodingsRequest= null;
		if(this.pixelFormatMessage!= null) pixelFormatMessage= null;
		if(this.regionRequest!= null) regionRequest= null;
		if(this.colorMapHeader!= null) colorMapHeader= null;
		if(this.rectangleHeader!= null) rectangleHeader= null;
		if(this.pointerRequest!= null) pointerRequest= null;
		if(this.valueRequest!= null) valueRequest= null;
		if(this.keyEventMessage!= null) keyEventMessage= null;
		if(this.pairRequest!= null) pairRequest= null;
		if(this.modeRequest!= null) modeRequest= null;
		if(this.selectionRequest!= null) selectionRequest= null;
		if(this.resetRequest!= null) resetRequest= null;
		if(this.settingsReader!= null) settingsReader= null;
		if(this.namedRequest!= null) namedRequest= null;
		if(this.listResponse!= null) listResponse= null;
		if(this.mountResultReader!= null) mountResultReader= null;
		if(this.mountRequest!= null) mountRequest= null;
		if(this.mouseModeSetter!= null) mouseModeSetter= null;
		if(videoCommandSender!= null) videoCommandSender= null;
		super.release();
	}
}
