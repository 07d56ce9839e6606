/*
 * Implements protocol 1.26 on top of RfbHandler by routing its read and send hooks through
 * reusable PDU objects held in fields. loadPdus creates those objects and must run before any hook
 * that uses them, and release drops them again. Reads decode from input, or from updateInput for
 * rectangle headers and lengths. They either return the result or copy it into inherited fields
 * that later calls consult, such as rectEncoding for the encoding helpers and colorMapFlags for
 * hasColorMapFlag. Sends are synchronized and write to output, and processInitialHandshake
 * dispatches on the message codes of the handshake.
 */
package nn.pp.obmevex.impl.rfb.V01_26;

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
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.VMMountRequestResponse;
import nn.pp.obmevex.VideoSettings;
import nn.pp.obmevex.VirtualMediaConfig;
import app.obmevex.impl.KeyValuePair;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.PixelUtils;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbMountStatus;
import nn.pp.obmevex.impl.rfb.V01_21.Authenticator;
import nn.pp.obmevex.impl.rfb.V01_21.BytesMessage;
import nn.pp.obmevex.impl.rfb.V01_21.ChannelRequest;
import nn.pp.obmevex.impl.rfb.V01_21.ColorMapHeader;
import nn.pp.obmevex.impl.rfb.V01_21.ConfigRequest;
import nn.pp.obmevex.impl.rfb.V01_21.ConfigResponse;
import nn.pp.obmevex.impl.rfb.V01_21.EncodingsRequest;
import nn.pp.obmevex.impl.rfb.V01_21.IntResponse;
import nn.pp.obmevex.impl.rfb.V01_21.ListResponse;
import nn.pp.obmevex.impl.rfb.V01_21.KeyEventMessage;
import nn.pp.obmevex.impl.rfb.V01_21.ModeRequest;
import nn.pp.obmevex.impl.rfb.V01_21.MountRequest;
import nn.pp.obmevex.impl.rfb.V01_21.MountStatusResponse;
import nn.pp.obmevex.impl.rfb.V01_21.NamedRequest;
import obmevex.impl.rfb.V01_22.AuthRequest;
import nn.pp.obmevex.impl.rfb.V01_21.NamedResponse;
import nn.pp.obmevex.impl.rfb.V01_21.PairListResponse;
import nn.pp.obmevex.impl.rfb.V01_21.PayloadReader;
import nn.pp.obmevex.impl.rfb.V01_21.PixelFormatMessage;
import nn.pp.obmevex.impl.rfb.V01_21.RectResponse;
import nn.pp.obmevex.impl.rfb.V01_21.RectangleHeader;
import obmevex.impl.rfb.V01_22.PointerRequest;
import nn.pp.obmevex.impl.rfb.V01_21.RegionRequest;
import nn.pp.obmevex.impl.rfb.V01_21.ResetRequest;
import nn.pp.obmevex.impl.rfb.V01_21.ScaleRequest;
import nn.pp.obmevex.impl.rfb.V01_21.SelectionRequest;
import nn.pp.obmevex.impl.rfb.V01_21.ServerInit;
import obmevex.impl.rfb.RfbOptionsImpl;
import nn.pp.obmevex.impl.rfb.V01_21.ServerStatusReader;
import nn.pp.obmevex.impl.rfb.V01_21.SettingsReader;
import nn.pp.obmevex.impl.rfb.V01_21.StringPairRequest;
import nn.pp.obmevex.impl.rfb.V01_21.StringPairResponse;
import nn.pp.obmevex.impl.rfb.V01_21.StringReader;
import nn.pp.obmevex.impl.rfb.V01_21.StringRequest;
import nn.pp.obmevex.impl.rfb.V01_21.StringResponse;
import nn.pp.obmevex.impl.rfb.V01_21.TimedValueReader;
import nn.pp.obmevex.impl.rfb.V01_21.TitleMessage;
import nn.pp.obmevex.impl.rfb.V01_21.ValueMessage;
import nn.pp.obmevex.impl.rfb.V01_21.ValueReader;
import nn.pp.obmevex.impl.rfb.V01_21.ValueRequest;
import nn.pp.obmevex.impl.rfb.V01_21.VideoCommandSender;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.impl.rfb.version.VersionRequest;

/** =========================================================================================== 
 * <body>
 * <p>Represents the protocol 1.26 implementation</p>
 */
public class RfbHandlerV01_26 extends RfbHandler 	
{
	/**
	 * There is one PDU object per message kind, each created in loadPdus and reused for every
	 * message of that kind rather than allocated per message. Reader objects keep the last decoded
	 * values in their own fields, which the matching read hook copies out or returns, and a later
	 * read of the same kind overwrites them.
	 */
	private Authenticator authenticator;
	private VersionRequest versionRequest;
	private RfbVersion rfbVersion;
	private ValueReader valueReader;
	private AuthRequest authRequest;
	private BytesMessage bytesMessage;
	private StringRequest stringRequest;
	private TimedValueReader timedValueReader;
	private RectResponse rectResponse;
	private TitleMessage titleMessage;
	private PairListResponse pairListResponse;
	private StringResponse stringResponse;
	private NamedResponse namedResponse;
	private ChannelRequest channelRequest;
	private ServerStatusReader serverStatusReader;
	private StringReader stringReader;
	private ServerInit serverInit;
	private StringPairResponse stringPairResponse;
	private ValueMessage valueMessage;
	/**
	 * intResponse is shared by readValue149 and sendValue149. In the same way titleMessage serves
	 * both readUtfText and sendUtfText, and valueMessage serves both readValue148 and
	 * sendValue148.
	 */
	private IntResponse intResponse;
	private ConfigResponse configResponse;
	private PayloadReader payloadReader;
	private ScaleRequest scaleRequest;
	private EncodingsRequest encodingsRequest;
	private PixelFormatMessage pixelFormatMessage;
	private RegionRequest regionRequest;
	private ColorMapHeader colorMapHeader;
	private RectangleHeader rectangleHeader;
	private PointerRequest pointerRequest;
	private ValueRequest valueRequest;
	private KeyEventMessage keyEventMessage;
	private ConfigRequest configRequest;
	private ModeRequest modeRequest;
	private SelectionRequest selectionRequest;
	private ResetRequest resetRequest;
	private SettingsReader settingsReader;
	private NamedRequest namedRequest;
	private ListResponse listResponse;
	private MountStatusResponse mountStatusResponse;
	private MountRequest mountRequest;
	private IntParamWriter intParamWriter;
	private UsbProfileReader mountListReader;
	private IntArrayReader intArrayReader;
	/**
	 * Unlike the private fields above, stringPairRequest has package access. It carries every
	 * sendConfigPair call, including the two pairs that setMouseMode sends.
	 */
	StringPairRequest stringPairRequest;
	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/ 
	@Override
	protected void loadPdus()
	{	
		// encodingSettings is built from the logger and the context's videoEvents.
		// processInitialHandshake takes both the encoding list and the framebuffer pixel format
		// from it when code 128 arrives.
		encodingSettings = new RfbOptionsImpl(logger, context.videoEvents);
		// The video command sender and the authenticator both receive this handler itself, and the
		// authenticator also gets the logger.
		videoCommandSender = new VideoCommandSender(this);
		authenticator = new Authenticator(this, logger);
		versionRequest = new VersionRequest();
		rfbVersion = new RfbVersion();
		valueReader = new ValueReader();
		authRequest = new AuthRequest();
		bytesMessage = new BytesMessage();
		stringRequest = new StringRequest();
		timedValueReader = new TimedValueReader();
		rectResponse = new RectResponse();
		titleMessage = new TitleMessage();
		pairListResponse = new PairListResponse();
		stringResponse = new StringResponse();
		namedResponse = new NamedResponse();
		channelRequest = new ChannelRequest();
		// Among the PDU objects, only the status reader is given the context; the others are
		// created without arguments.
		serverStatusReader = new ServerStatusReader(context);
		stringReader = new StringReader();
		serverInit = new ServerInit();
		stringPairResponse = new StringPairResponse();
		valueMessage = new ValueMessage();
		intResponse = new IntResponse();
		configResponse = new ConfigResponse();
		payloadReader = new PayloadReader();
		scaleRequest = new ScaleRequest();
		encodingsRequest = new EncodingsRequest();
		pixelFormatMessage = new PixelFormatMessage();
		regionRequest = new RegionRequest();
		colorMapHeader = new ColorMapHeader();
		rectangleHeader = new RectangleHeader();
		pointerRequest = new PointerRequest();
		valueRequest = new ValueRequest ();
		keyEventMessage = new KeyEventMessage();
		configRequest = new ConfigRequest();
		modeRequest = new ModeRequest();
		selectionRequest = new SelectionRequest();
		resetRequest = new ResetRequest();
		settingsReader = new SettingsReader();
	    namedRequest = new NamedRequest();
		listResponse = new ListResponse();
		mountStatusResponse = new MountStatusResponse();
		mountRequest = new MountRequest();
		intParamWriter = new IntParamWriter();
		mountListReader = new UsbProfileReader();
		intArrayReader = new IntArrayReader();
		stringPairRequest = new StringPairRequest();			
	}
	
	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/ 
	@Override
	protected Map<String, String> getParameters()
	{
		// Callers receive the stored map itself, not a copy, so changes made through the returned
		// map alter the handler's parameters too.
		return parameters;
	}


	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/ 	
	@Override
	protected void negotiateProtocolVersion() throws IOException, RCException
	{
		// The client sends its own version first and only then reads the server's version from
		// input.
		versionRequest.sendVersion(output);
		rfbVersion.readVersion(input);
		
		// The major and minor numbers reported by the server become the session's version, with no
		// comparison against the client's own.
		majorVersion = rfbVersion.major;
		minorVersion = rfbVersion.minor;
	
		// The same server version is written back, so the client confirms the server's version
		// rather than its own.
		rfbVersion.writeVersion(output, majorVersion, minorVersion);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void processInitialHandshake(int _message) throws IOException, RCException
	{
		// Codes other than 7, 32, 33 and 128 match no case and are ignored without error.
		switch (_message)
		{		
		case 7:
			// Code 7 selects the session channel from portId, then reads the server's status reply
			// and hands it to the connection listeners as the new server session id.
			sendSessionSelect(portId);
			int status = readSessionStatus();
			context.connectionEvents.notifyServerSessionIdChanged(status);
            break;
            
		case 32:
			// Code 32 relies on readAuthCaps having filled valueReader beforehand;
			// otherwise the authenticator is configured with a stale or default value.
			authenticator.configure(valueReader.value, userName, password, sessionId, authToken);
			authenticator.authenticate();
			break;
			
		case 33:
			// Code 33 relies on readAuthChallenge having filled bytesMessage before it is
			// reached.
			authenticator.handleChallenge(bytesMessage.data);	
			break;
				
		case 128:
			// The encodings go out before the pixel format; the handshake ends and the updates
			// start only after both have been sent.
			sendEncodings(encodingSettings.getEncodings());
			// The framebuffer format is stored in the inherited pixelFormat field as well as being
			// sent.
			pixelFormat = encodingSettings.getFrameBuffer();
			sendPixelFormat(pixelFormat);
		
			finishHandshake();
			startReceiving();
			break;
		}
	}


	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	public void setMouseMode(ObmeVex.MouseMode _mode) throws IOException
	{
		// The port number is the part of portId after its last underscore: for portId "P_3", pos
		// is 1 and portNumber is "3". With no underscore, pos is -1 and the whole portId is used.
		int pos = portId.lastIndexOf("_");		
		String portNumber = portId.substring(pos+1, portId.length());
		
		// With portNumber "3" the keys become unit._e_.0.port._e_.3.mouse.usb_type and
		// unit._e_.0.port._e_.3.mouse.mode, and in every branch below the usb_type pair is sent
		// before the mode pair.
		String keyUsb = "unit._e_.0.port._e_." + portNumber + ".mouse.usb_type";
		String keyMode = "unit._e_.0.port._e_." + portNumber + ".mouse.mode";
		
		final String _MODE_ABSOLUTE = "absolute";
		final String _MODE_RELATIVE = "relative";
		final String _MODE_DIRECT = "direct";
		final String _MODE_AUTO = "auto";

		// ABSOLUTE pairs the absolute USB type with direct mode, AUTOMATIC pairs relative with
		// auto, and STANDARD pairs relative with direct. Any other value, including null, matches
		// no branch and sends nothing.
		if (_mode == ObmeVex.MouseMode.ABSOLUTE)
		{
			sendConfigPair(keyUsb, _MODE_ABSOLUTE);
			sendConfigPair(keyMode, _MODE_DIRECT);
			return;
		}
		
		if (_mode == ObmeVex.MouseMode.AUTOMATIC)
		{
			sendConfigPair(keyUsb, _MODE_RELATIVE);
			sendConfigPair(keyMode, _MODE_AUTO);
			return;
		}
		
		if (_mode == ObmeVex.MouseMode.STANDARD)
		{
			sendConfigPair(keyUsb, _MODE_RELATIVE);
			sendConfigPair(keyMode, _MODE_DIRECT);
			return;
		}
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected int readSessionStatus() throws IOException
	{
		// The status stays in serverStatusReader and is also returned, so that code 7 of
		// processInitialHandshake can report it.
		serverStatusReader.readFrom(input, true);
		return serverStatusReader.getStatus();
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readAuthCaps() throws IOException, RCException
	{
		// Nothing is returned; the capability value stays in valueReader.value until the next call
		// overwrites it.
		valueReader.readValue(input, true);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readAuthChallenge() throws IOException, RCException
	{
		// The challenge bytes stay in bytesMessage.data, where the authenticator picks them up.
		bytesMessage.readData(input, true);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readTimeInfo() throws IOException
	{
		// The time information is decoded only into timedValueReader, and this handler copies
		// nothing out of it.
		timedValueReader.readFrom(input, true);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected INotificationEvent readServerEvent() throws IOException
	{
		// Server events are decoded by the rectangle response PDU, and the event it built is
		// handed back to the caller.
		rectResponse.readRect(input, true);
		return rectResponse.event;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected String readUtfText() throws IOException
	{
		titleMessage.readTitle(input, true);
		return titleMessage.title;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected List<KeyValuePair<String, String>> readKeyValues() throws IOException
	{
		pairListResponse.readPairs(input, true);
		// The list returned is the reader's own pairs field, not a copy made here.
		return pairListResponse.pairs;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected String readLongText() throws IOException
	{
		stringResponse.readString(input, true);
		return stringResponse.text;	
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readNamedEntry() throws IOException
	{
		namedResponse.readNamed(input, true);
		// The name, number and enabled flag are copied into inherited fields instead of being
		// returned, so callers read deviceName, deviceNumber and deviceEnabled after this call.
		deviceName = namedResponse.name;
		deviceNumber = namedResponse.number;
		deviceEnabled = namedResponse.enabled;
	}


    /*****************************************************************************************
	 * {@inheritDoc}
    ****************************************************************************************/
	@Override
	protected String readChatWelcome() throws IOException
	{
		stringReader.readString(input, true);
		return stringReader.text;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readServerInitData() throws IOException
	{
		serverInit.readFrom(input, true);
		// The width and height from the server init message are copied into the inherited
		// framebuffer size fields.
		framebufferWidth = serverInit.width;
		framebufferHeight = serverInit.height;
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readStringPair() throws IOException
	{
		stringPairResponse.readStringPair(input, true);
		// Both strings go into inherited fields, pairFirst and pairSecond, rather than being
		// returned.
		pairFirst = stringPairResponse.first;
		pairSecond = stringPairResponse.second;
	}


	/*****************************************************************************************
	 * {@inheritDoc}
    ****************************************************************************************/
	@Override
	protected int readValue148() throws IOException
	{
		// Codes 148 and 149 use different PDU classes, ValueMessage and IntResponse, although both
		// return an int.
		valueMessage.readValue(input, true);
		return valueMessage.value;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected int readValue149() throws IOException
	{
		intResponse.readValue(input, true);
		return intResponse.value;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected PixelFormat readServerPixelFormat() throws IOException
	{
		// This is the pixel format decoded from the server, which is separate from the pixelFormat
		// field that code 128 sends.
		configResponse.readConfig(input, true);
		return configResponse.format;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readPayload() throws IOException
	{
		// The payload is read into payloadReader, and nothing is copied out of it here.
		payloadReader.readPayload(input, true);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readUpdateHeader() throws IOException
	{
		colorMapHeader.readFrom(input, true);
		// firstColor, colorCount and colorMapFlags are overwritten on every call, so they describe
		// only the most recent header.
		firstColor = colorMapHeader.firstColor;
		colorCount = colorMapHeader.colorCount;
		colorMapFlags = colorMapHeader.flags;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void readRectHeader() throws IOException
	{
		// Rectangle headers are read from updateInput, not from the main input stream, unlike the
		// other readers in this class.
		rectangleHeader.readFrom(updateInput);
		// The six header values are copied into inherited fields. rectEncoding drives
		// hasSubEncoding, hasExtendedFlag, getBaseEncoding and getDecodedEncoding, and
		// rectDuration drives skipPadding.
		rectLeft = rectangleHeader.left;
		rectTop = rectangleHeader.top;
		rectRight = rectangleHeader.right;
		rectBottom = rectangleHeader.bottom;
		rectEncoding = rectangleHeader.encoding;
		rectDuration = rectangleHeader.duration;
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected VideoSettings readVideoSettings() throws IOException
	{
		// The handler's current videoMode, videoQuality and videoScaling are passed to the reader
		// along with the stream, and the settings object it produces is returned.
		settingsReader.readSettings(input, true, videoMode, videoQuality, videoScaling);
		return settingsReader.settings;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected List<VMMountRequestResponse> readRemoteIsoList() throws IOException
	{
		listResponse.readItems(input, true);
		// The returned list is listResponse's own items field, and a later readRemoteIsoList call
		// reads into that same reader.
		return listResponse.items;	
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected MountResult readRemoteIsoResult() throws IOException
	{
		mountStatusResponse.readResult(input, true);
		return mountStatusResponse.result;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected UsbProfileList readUsbProfiles() throws IOException, RCException
	{
		mountListReader.readEntries(input, true);
		// usbProfile is assigned before the result code is checked, so it still holds the failed
		// list after the RCException below is thrown.
		usbProfile = mountListReader.getEntries();
		// A negative result code is first reported to the notification listeners as an error
		// status, and then the read is aborted with the profile's message.
		if (usbProfile.getResultCode()<0)
		{
			// The status is built with the same fixed arguments as in readVmConfig. It is
			// dispatched to the session listeners before the exception leaves this method.
			RfbMountStatus s = new RfbMountStatus(1, 10001, true, "");
			context.sessionEvents.dispatchEvent(s);
			throw new RCException(usbProfile.getMessage());
		}			
		return usbProfile;
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected VirtualMediaConfig readVmConfig() throws IOException, RCException
	{
		// With true, IntArrayReader reads no type byte, so the caller must already have consumed
		// it and the next byte on input is the array length.
		intArrayReader.readIntArray(input, true);
		// virtualMediaConfig is set before the check, so it keeps the failed config when the
		// exception is thrown.
		virtualMediaConfig = intArrayReader.getIntArray();
		// This is the same failure path as readUsbProfiles: a negative result code is reported to
		// the notification listeners and then raised as an RCException.
		if (virtualMediaConfig.getResultCode()<0)
		{
			RfbMountStatus s = new RfbMountStatus(1, 10001, true, "");
			context.sessionEvents.dispatchEvent(s);
			throw new RCException(virtualMediaConfig.getMessage());
		}
		return virtualMediaConfig;	
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	public synchronized void sendAuthRequest(String _user, int _scheme, int _flags) throws IOException
	{
		// Sends are synchronized on the handler. Through these methods, this keeps two threads
		// from using the shared PDU objects and output at the same time.
		authRequest.writeAuth(output, _user, _scheme, _flags);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	public synchronized void sendAuthResponse(String _text) throws IOException
	{
		stringRequest.writeString(output, _text);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendSessionSelect(String _channel) throws IOException,RCException
	{
		// A channel starting with "P_" is sent by name with port 0, and any other channel must be
		// a decimal port number, sent with a null name. For example, "P_2" goes by name, "5" goes
		// as port 5, and "x5" throws.
		if (_channel.startsWith("P_"))
		{		
			channelRequest.writeChannel(output, true, _channel, 0, 0);
		}
		else
		{
			int portNumber = -1;
			try 
			{
				portNumber = Integer.parseInt(_channel);
				channelRequest.writeChannel(output, true, null, 0, portNumber);
			} 
			catch(NumberFormatException e1) 
			{
				// When the channel does not parse as a number, nothing is sent and the handshake
				// fails rather than wait for a status that answers no selection.
				logger.log(Level.SEVERE, "Severe error occured while parsing portID" + e1.getMessage());
				throw new RCException(e1.getMessage());
			}
		}
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendSessionText(int _model, String _name) throws IOException
	{	
		namedRequest.writeNamed(output, _model, null);
	}
	
	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendUtfText(String _name) throws IOException
	{
		titleMessage.writeTitle(output, _name);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendValue148(int _count) throws IOException
	{
		valueMessage.writeValue(output, _count);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendValue149(int _message) throws IOException
	{
		intResponse.writeIntValue(output, _message);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendByte151(int _fixed) throws IOException
	{
		scaleRequest.writeScale(output, _fixed);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendEncodings(int[] _encodings) throws IOException
	{
		encodingsRequest.writeEncodings(output, _encodings);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendPixelFormat(PixelFormat _format) throws IOException
	{
		pixelFormatMessage.writePixelFormat(output, _format);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendFbUpdateRequest(int left, int top, int right, int bottom, boolean enabled) throws IOException
	{
		regionRequest.writeRegion(output, left, top, right, bottom, enabled);
	}

	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendPointer(boolean _relative, int _x, int _y, int _wheel, int _buttons) throws IOException
	{
		pointerRequest.writePointer(output, _relative, _x, _y, _wheel, _buttons);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendByte134(int value) throws IOException
	{
		valueRequest.writeValue(output, value);
	}

	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendKey(int _width, boolean _hotkey) throws IOException
	{
		keyEventMessage.send(output, _width, _hotkey);		
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendStringPairA(String _channel, String _request) throws IOException
	{
		configRequest.writeConfig(output, _channel, _request);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	public synchronized void sendRequest(int _selection) throws IOException
	{
		selectionRequest.writeSelection(output, _selection);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	public synchronized void sendVideoSetting(int _settled, int _changed) throws IOException
	{
		modeRequest.writeMode(output, _settled, _changed);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendPing() throws IOException
	{
		// sendPing writes a reset request PDU and reads no reply here.
		resetRequest.writeReset(output);
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendMountRequest(IVMMountRequestResponse _config) throws IOException
	{
		mountRequest.writeMount(output, _config);
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendConfigPair(String _key, String _value) throws IOException
	{
		// Each call sends exactly one key and value pair, so setMouseMode's two settings go out as
		// two separate messages.
		stringPairRequest.writeStringPair(output, _key, _value);	
	}
	
	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected synchronized void sendIntParam(int _param) throws IOException
	{
		// IntParamWriter writes message code 0xa9, a zero byte and then the int, and passes them
		// to output in a single send call.
		intParamWriter.writeIntParam(output, _param);
	}
	
	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
    @Override
    protected boolean checkIdentity(String _key, String _value) throws RCException
    {
    	// The result is exactly the base class's answer, and any RCException from it propagates
    	// unchanged.
    	if (super.checkIdentity(_key, _value))
    		return true;
    	return false;
    }	

	
    
    /*****************************************************************************************
	 * {@inheritDoc}
     ****************************************************************************************/
    @Override
    protected boolean checkPeriod(String _key, String _value) throws RCException
    {
    	// Like checkIdentity, this passes the base class's answer and its exceptions through
    	// unchanged.
    	if (super.checkPeriod(_key, _value))
    		return true;
    	return false;
    }


    
    /*****************************************************************************************
	 * {@inheritDoc}
    ****************************************************************************************/
	@Override
	protected boolean hasColorMapFlag()
	{
		// Bit 0x4 of the colour map flags read by the last readUpdateHeader call.
		boolean serverCutText = (colorMapFlags & 0x4) != 0;
		return serverCutText;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected boolean hasSubEncoding()
	{
		// True when any bit of 0xf00 is set: 0x305 masks to 0x300 and gives true, while 0x05 masks
		// to 0 and gives false.
		boolean c4x = (rectEncoding & 0xf00) != 0;
		return c4x;
	}



	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected boolean hasExtendedFlag()
	{
		// Only bit 0x20000 is checked. For example, 0x20005 returns true, and its type from
		// getBaseEncoding is 5.
		boolean c8x = (rectEncoding & 0x20000) != 0;
		return c8x;
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected int getBaseEncoding()
	{
		// The low eight bits give the base type regardless of the flag bits above them; for
		// 0x20310 the result is 0x10, that is 16.
		int type = rectEncoding & 0xff;
		return type;
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected int getDecodedEncoding()
	{
		// The value is computed by PixelUtils.getDepth from the whole rectEncoding, not from the
		// masked base type.
		int depth = PixelUtils.getDepth(rectEncoding);
		return depth;		
	}


	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected int readLength() throws IOException
	{
		// This reads from updateInput, the same stream readRectHeader uses, and not from input.
		int pixelValue = updateInput.readNext();
		return pixelValue;
	}

	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/
	@Override
	protected void skipPadding() throws IOException
	{
		// skip up to the next 4-byte boundary
		if (rectDuration%4 == 0)
			return;
		
		// For rectDuration 6, 6 % 4 is 2, so count is 2 and two bytes are skipped to reach 8; for
		// rectDuration 8 the early return skips nothing.
		int count = 4 - rectDuration%4;
		for(int i=0; i<count; i++)
		{
			updateInput.skipByte();
		}
	}
	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/	
	@Override
	public void setActive(boolean _selected)
	{
		// Only the inherited flag changes, and no message is sent to the server.
		active = _selected;
	}
	

	
	
	/*****************************************************************************************
	 * {@inheritDoc}
	 ****************************************************************************************/	
	@Override
	public void release()
	{
		// This only drops references so the PDU objects can be collected. Any send or read after
		// release fails on a null field. encodingSettings is not cleared here.
		if(authenticator != null)
		{
			authenticator = null;
		}
		if(versionRequest != null)
		{
			versionRequest = null;
		}
		if(rfbVersion != null)
		{
			rfbVersion = null;
		}
		if(valueReader != null)
		{
			valueReader = null;
		}
		if(authRequest != null)
		{
			authRequest = null;
		}
		if(bytesMessage != null)
		{
			bytesMessage = null;
		}
		if(stringRequest != null)
		{
			stringRequest = null;
		}
		if(timedValueReader != null)
		{
			timedValueReader = null;
		}
		if(rectResponse != null)
		{
			rectResponse = null;
		}
		if(titleMessage != null)
		{
			titleMessage = null;
		}
		if(pairListResponse != null)
		{
			pairListResponse = null;
		}
		if(stringResponse != null)
		{
			stringResponse = null;
		}
		if(namedResponse != null)
		{
			namedResponse = null;
		}
		if(channelRequest != null)
		{
			channelRequest = null;
		}
		if(serverStatusReader != null)
		{
			serverStatusReader = null;
		}
		if(stringReader != null)
		{
			stringReader = null;
		}
		if(serverInit != null)
		{
			serverInit = null;
		}
		if(stringPairResponse != null)
		{
			stringPairResponse = null;
		}
		if(valueMessage != null)
		{
			valueMessage = null;
		}
		if(intResponse != null)
		{
			intResponse = null;
		}
		if(configResponse != null)
		{
			configResponse = null;
		}
		if(payloadReader != null)
		{
			payloadReader = null;
		}
		if(scaleRequest != null)
		{
			scaleRequest = null;
		}
		if(encodingsRequest != null)
		{
			encodingsRequest = null;
		}
		if(pixelFormatMessage != null)
		{
			pixelFormatMessage = null;
		}
		if(regionRequest != null)
		{
			regionRequest = null;
		}
		if(colorMapHeader != null)
		{
			colorMapHeader = null;
		}
		if(rectangleHeader != null)
		{
			rectangleHeader = null;
		}
		if(pointerRequest != null)
		{
			pointerRequest = null;
		}
		if(valueRequest != null)
		{
			valueRequest = null;
		}
		if(keyEventMessage != null)
		{
			keyEventMessage = null;
		}
		if(configRequest != null)
		{
			configRequest = null;
		}
		if(modeRequest != null)
		{
			modeRequest = null;
		}
		if(selectionRequest != null)
		{
			selectionRequest = null;
		}
		if(resetRequest != null)
		{
			resetRequest = null;
		}
		if(settingsReader != null)
		{
			settingsReader = null;
		}
		if(namedRequest != null)
		{
			namedRequest = null;
		}
		if(listResponse != null)
		{
			listResponse = null;
		}
		if(mountStatusResponse != null)
		{
			mountStatusResponse = null;
		}
		if(mountRequest != null)
		{
			mountRequest = null;
		}
		if(stringPairRequest != null){
			stringPairRequest = null;
		}
		if(intParamWriter != null){
			intParamWriter = null;
		}
		if(mountListReader != null){
			mountListReader = null;
		}
		if(intArrayReader != null){
			intArrayReader = null;
		}
		// videoCommandSender is an inherited field set in loadPdus, so it is cleared here along
		// with this class's own PDU fields.
		if(videoCommandSender != null)
		{
			videoCommandSender = null;
		}
		// The base class release runs last, after this class has dropped its own references.
		super.release();
	}



	@Override
	public void setParameters(LinkedHashMap<String, String> properties)
	{
		// The map passed in is stored as it is, not copied, so later changes the caller makes to
		// it show through getParameters.
		this.parameters = properties;
	}	
}
