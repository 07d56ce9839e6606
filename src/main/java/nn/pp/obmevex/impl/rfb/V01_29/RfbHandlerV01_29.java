package nn.pp.obmevex.impl.rfb.V01_29;

import java.io.IOException;
import java.util.List;

import platform.core.ScreenInfo;
import nn.pp.obmevex.IMultiMonitorTargetSupport;
import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.KvmPort;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.Resolution;
import nn.pp.obmevex.ScreenSettings;
import nn.pp.obmevex.StatusResult;
import nn.pp.obmevex.VMMountRequestResponse;
import app.obmevex.impl.KeyValuePair;
import obmevex.impl.rfb.CapabilityFlags;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RfbMountStatus;
import nn.pp.obmevex.impl.rfb.version.RfbVersion;
import nn.pp.obmevex.impl.rfb.version.VersionSelector;
import obmevex.impl.rfb.V01_22.SecurityRequest;
import obmevex.impl.rfb.V01_22.UpdateRequest;
import obmevex.impl.rfb.V01_22.TimeResponse;
import obmevex.impl.rfb.V01_22.ModeSettingsRequest;
import obmevex.impl.rfb.V01_22.ScaleRequest;
import obmevex.impl.rfb.V01_22.SetOffsetRequest;
import obmevex.impl.rfb.V01_22.ModeRequest;
import obmevex.impl.rfb.V01_22.SetNameRequest;
import obmevex.impl.rfb.V01_22.SettingsReply;
import obmevex.impl.rfb.V01_22.ModeListRequest;
import obmevex.impl.rfb.V01_22.SetLevelRequest;
import obmevex.impl.rfb.V01_22.NameMessage;
import obmevex.impl.rfb.V01_22.DataMessage;
import obmevex.impl.rfb.V01_22.LockRequest;
import obmevex.impl.rfb.V01_22.AckRequest;
import obmevex.impl.rfb.V01_22.StringPairReply;
import obmevex.impl.rfb.V01_22.SetModeNameRequest;
import obmevex.impl.rfb.V01_22.SetBrightnessRequest;
import obmevex.impl.rfb.V01_22.SetGammaRequest;
import obmevex.impl.rfb.V01_22.ModeReply;
import obmevex.impl.rfb.V01_22.KeyValueListReader;
import obmevex.impl.rfb.V01_22.ServerInitCodec;
import obmevex.impl.rfb.V01_22.HandshakeReader;
import obmevex.impl.rfb.V01_22.StringPairWriter;
import obmevex.impl.rfb.V01_22.TextResponse;
import obmevex.impl.rfb.V01_27.ScreenSettingsReader;
import obmevex.impl.rfb.V01_27.MountListReader;
import obmevex.impl.rfb.V01_27.KvmPortListReader;
import obmevex.impl.rfb.V01_27.PixelFormatReader;
import obmevex.impl.rfb.V01_27.MountRequestWriter;
import obmevex.impl.rfb.V01_27.StatusReader;
import obmevex.impl.rfb.V01_27.ResolutionReader;
import obmevex.impl.rfb.V01_27.StringReader2;
import obmevex.impl.rfb.V01_27.SettingsWriter;
import obmevex.impl.rfb.V01_27.FlagMessage;
import obmevex.impl.rfb.V01_27.ScreenInfoReader;
import obmevex.impl.rfb.V01_27.HeaderReader;
import obmevex.impl.rfb.V01_27.TextMessage;
import obmevex.impl.rfb.V01_27.PixelFormatReader2;
import obmevex.impl.rfb.V01_27.DualStringMessage;
import obmevex.impl.rfb.V01_27.NameReader;

/**
 * Protocol handler for version 01.29. It reuses the codecs from the 01.22, 01.26 and 01.27
 * packages and adds its own session-init and string writers, with one codec instance per message
 * kind.
 */
public class RfbHandlerV01_29 extends RfbHandler
{
	private SecurityRequest clientInitHandler;
	private VersionSelector versionSelector;
	private RfbVersion versionExchanger;
	private ServerInitCodec serverInitCodec;
	private SetModeNameRequest rectUpdateWriter;
	private DataMessage pointerEventWriter;
	private SetNameRequest clientCutTextWriter;
	private TimeResponse framebufferRequestWriter;
	private ScreenInfoReader colorMapReader;
	private NameMessage textReader;
	private KeyValueListReader keyValueListReader;
	private StringReader2 stringReader;
	private NameReader serverCapsReader;
	private SessionInitWriter sessionInitWriter;
	private StatusReader extensionCodec;
	private TextResponse titleReader;
	private PixelFormatReader2 pixelFormatReader;

	private StringPairReply mountReader;
	private LockRequest intReader;
	private SetGammaRequest wordWriter;
	private ModeReply featureReader;
	private SettingsReply pointerReader;
	private SetLevelRequest encodingWriter;
	private ModeListRequest encodingListWriter;
	private ModeSettingsRequest pixelWriter;
	private ModeRequest fbUpdateWriter;
	private HeaderReader mountListReader;
	private PixelFormatReader serverInfoReader;
	private UpdateRequest cursorWriter;
	private SetBrightnessRequest qualityWriter;
	private FlagMessage continuousUpdateWriter;
	private StringPairWriter nameWriter;
	private SetOffsetRequest pingWriter;
	private ScaleRequest compressionWriter;
	private AckRequest ackWriter;
	private ScreenSettingsReader screenReader;
	private KvmPortListReader kvmPortReader;
	private TextMessage sessionNameWriter;
	private MountListReader mountRequestReader;
	private ResolutionReader vmInfoReader;
	private MountRequestWriter mountRequestWriter;
	private DualStringMessage pairWriter;
	private obmevex.impl.rfb.V01_26.IntParamWriter sessionEventWriter;
	private obmevex.impl.rfb.V01_26.MountListReader statusReader;
	private obmevex.impl.rfb.V01_26.IntArrayReader resultReader;
	private StringPduWriter stringPduWriter;

	@Override
	protected void loadPdus()
	{
		// The handshake reader and settings writer are fields of the base class. They are assigned
		// here, not in a constructor, so they follow whatever stream and protocol byte the context
		// holds when loading happens.
		handshakeReader = new HandshakeReader(stream,context.protocolByte);
		settingsWriter = new SettingsWriter(this);

		clientInitHandler = new SecurityRequest(this,stream);

		versionSelector = new VersionSelector();
		versionExchanger = new RfbVersion();
		serverInitCodec = new ServerInitCodec();
		rectUpdateWriter = new SetModeNameRequest();
		pointerEventWriter = new DataMessage();
		clientCutTextWriter = new SetNameRequest();

		framebufferRequestWriter = new TimeResponse();
		colorMapReader = new ScreenInfoReader();
		textReader = new NameMessage();
		keyValueListReader = new KeyValueListReader();
		stringReader = new StringReader2();
		serverCapsReader = new NameReader();
		sessionInitWriter = new SessionInitWriter();
		extensionCodec = new StatusReader();
		titleReader = new TextResponse();
		pixelFormatReader = new PixelFormatReader2();

		mountReader = new StringPairReply();
		intReader = new LockRequest();
		wordWriter = new SetGammaRequest();
		featureReader = new ModeReply();
		pointerReader = new SettingsReply();
		encodingWriter = new SetLevelRequest();
		encodingListWriter = new ModeListRequest();
		pixelWriter = new ModeSettingsRequest();
		fbUpdateWriter = new ModeRequest();
		mountListReader = new HeaderReader();
		serverInfoReader = new PixelFormatReader();
		cursorWriter = new UpdateRequest();
		qualityWriter = new SetBrightnessRequest();
		continuousUpdateWriter = new FlagMessage();
		nameWriter = new StringPairWriter();
		pingWriter = new SetOffsetRequest();
		compressionWriter = new ScaleRequest();
		ackWriter = new AckRequest();
		screenReader = new ScreenSettingsReader();
		kvmPortReader = new KvmPortListReader();
		sessionNameWriter = new TextMessage();
		mountRequestReader = new MountListReader();
		vmInfoReader = new ResolutionReader();
		mountRequestWriter = new MountRequestWriter();
		pairWriter = new DualStringMessage();
		sessionEventWriter = new obmevex.impl.rfb.V01_26.IntParamWriter();
		statusReader = new obmevex.impl.rfb.V01_26.MountListReader();
		resultReader = new obmevex.impl.rfb.V01_26.IntArrayReader();
		stringPduWriter = new StringPduWriter();

	}

	/**
	 * The exchange order is fixed: send our selector, read the peer's version, then echo that same
	 * major and minor back. The handler adopts the peer's version instead of negotiating down.
	 */
	@Override
	protected void negotiateProtocolVersion() throws IOException, RCException
	{
		versionSelector.write(output);
		versionExchanger.read(input);
		major = versionExchanger.major;
		minor = versionExchanger.minor;
		versionExchanger.write(output,major,minor);
	}

	@Override
	protected void processInitialHandshake(int messageType) throws IOException, RCException
	{
		switch(messageType)
		{
		// Message 128 completes the handshake. The result and the session key are read back to
		// back from the same stream, so their order must match the wire, and processing only
		// starts once the key has been applied.
		case 128:
			applyHandshakeResult(handshakeReader.readResult());
			sessionKey = handshakeReader.readSessionKey();
			applySessionKey(sessionKey);
			finishHandshake();
			startProcessing();
			break;
		case 32:
			// Flags, geometry, depth and byte order come from the last server-init read. That
			// means readServerInit must have run before message 32 arrives.
			clientInitHandler.configure(serverInitCodec.flags,width,height,depth,bigEndian);
			clientInitHandler.start();
			break;
		case 33:
			// Message 33 supplies the payload captured by readSecurityData. The same DataMessage
			// instance holds it between the two calls.
			clientInitHandler.processData(pointerEventWriter.data);
			break;
		case 7:
			// The session init has to go first. The association ID string PDU is sent only when
			// that property is present, and the session name is always sent last with the default
			// key.
			sendSessionInit(sessionKeyDefault);
			if (getSessionInitProperties().containsKey(IMultiMonitorTargetSupport.ClientSessionInitProperties.MULTI_MONITOR_ASSOCIATION_ID)) {
				sendStringPdu(getSessionInitProperties().get(IMultiMonitorTargetSupport.ClientSessionInitProperties.MULTI_MONITOR_ASSOCIATION_ID));
			}
			// The id argument is ignored by sendSessionName in this version.
			sendSessionName(0,sessionKeyDefault);
			break;
		default:
			break;
		}
	}

	@Override
	protected int readStatus() throws IOException
	{
		extensionCodec.read(input,true);
		return extensionCodec.status;
	}

	@Override
	protected void readServerInit() throws IOException, RCException
	{
		serverInitCodec.read(input,true);
	}

	@Override
	protected void readSecurityData() throws IOException, RCException
	{
		pointerEventWriter.read(input,true);
	}

	@Override
	protected void readTimeResponse() throws IOException
	{
		framebufferRequestWriter.read(input,true);
	}

	@Override
	protected ScreenInfo readScreenInfo() throws IOException
	{
		colorMapReader.read(input,true);
		return colorMapReader.screenInfo;
	}

	@Override
	protected String readText() throws IOException
	{
		textReader.read(input,true);
		return textReader.text;
	}

	@Override
	protected List<KeyValuePair<String,String>> readKeyValueList() throws IOException
	{
		keyValueListReader.read(input,true);
		return keyValueListReader.entries;
	}

	@Override
	protected String readStringMessage() throws IOException
	{
		stringReader.read(input,true);
		return stringReader.value;
	}

	@Override
	protected void readServerCaps() throws IOException
	{
		serverCapsReader.read(input,true);
		name = serverCapsReader.name;
		status = serverCapsReader.status;
		ok = serverCapsReader.ok;
	}

	@Override
	protected String readTitle() throws IOException
	{
		titleReader.read(input,true);
		return titleReader.title;
	}

	@Override
	protected void readScreenSize() throws IOException
	{
		pixelFormatReader.read(input,true);
		screenWidth = pixelFormatReader.screenWidth;
		screenHeight = pixelFormatReader.screenHeight;
	}


	@Override
	protected void readStringPair() throws IOException
	{
		mountReader.read(input,true);
		firstString = mountReader.first;
		secondString = mountReader.second;
	}

	@Override
	protected int readLock() throws IOException
	{
		intReader.read(input,true);
		return intReader.value;
	}

	@Override
	protected int readGamma() throws IOException
	{
		wordWriter.read(input,true);
		return wordWriter.value;
	}

	@Override
	protected PixelFormat readModeReply() throws IOException
	{
		featureReader.read(input,true);
		return featureReader.pixelFormat;
	}

	@Override
	protected void readSettingsReply() throws IOException
	{
		pointerReader.read(input,true);
	}

	@Override
	protected void readHeader() throws IOException
	{
		mountListReader.read(input,true);
		length = mountListReader.length;
		offset = mountListReader.offset;
		flags = mountListReader.flags;
	}

	/**
	 * Unlike the other readers, this one reads from the buffered data rather than the input
	 * stream. dataLength stored here drives skipPadding.
	 */
	@Override
	protected void readServerInfo() throws IOException
	{
		serverInfoReader.read(buffer);
		bitsPerPixel = serverInfoReader.bitsPerPixel;
		trueColour = serverInfoReader.trueColour;
		redMax = serverInfoReader.redMax;
		blueMax = serverInfoReader.blueMax;
		capabilities = serverInfoReader.capabilities;
		dataLength = serverInfoReader.dataLength;
	}

	@Override
	protected ScreenSettings readScreenSettings() throws IOException
	{
		// The clock limits are passed in so the reader can interpret the settings against the
		// current bounds.
		screenReader.read(input,true,clockMin,maxClock,maxLimit);
		return screenReader.screenSettings;
	}

	@Override
	protected List<KvmPort> readKvmPorts() throws IOException
	{
		kvmPortReader.read(input,true);
		return kvmPortReader.ports;
	}

	@Override
	protected List<VMMountRequestResponse> readMountResponses() throws IOException
	{
		mountRequestReader.read(input,true);
		return mountRequestReader.responses;
	}

	@Override
	protected Resolution readResolution() throws IOException
	{
		vmInfoReader.read(input,true);
		return vmInfoReader.resolution;
	}

	/**
	 * A negative code is turned into an RCException. errorResult still holds the failing result
	 * afterwards.
	 */
	@Override
	protected StatusResult readStatusResult() throws IOException, RCException
	{
		statusReader.read(input,true);
		errorResult = statusReader.getResult();
		if (errorResult.getCode() < 0) {
			throw new RCException(errorResult.getMessage());
		}
		return errorResult;
	}

	@Override
	protected MountResult readMountResult() throws IOException, RCException
	{
		// A negative status records an RfbMountStatus in the context's error list before throwing,
		// so callers can inspect it after catching.
		resultReader.read(input,true);
		result = resultReader.getResult();
		if (result.getStatus() < 0) {
			RfbMountStatus mountStatus = new RfbMountStatus(1, 10001, true, result.getMessage());
			context.errors.add(mountStatus);
			throw new RCException(result.getMessage());
		}
		return result;
	}

	/**
	 * The send methods are synchronized on this handler, so writes issued from different threads
	 * do not interleave on the output channel.
	 */
	@Override
	public synchronized void sendKeys(String keyNamesList,int durationPress,int durationRelease) throws IOException
	{
		rectUpdateWriter.write(output,keyNamesList,durationPress,durationRelease);
	}

	@Override
	public synchronized void sendSetName(String text) throws IOException
	{
		clientCutTextWriter.write(output,text);
	}

	@Override
	protected synchronized void sendSessionInit(String sessionKey) throws IOException,RCException
	{
		sessionInitWriter.setSessionProperties(getSessionInitProperties());
		sessionInitWriter.writeInit(output,sessionKey);
	}

	@Override
	protected synchronized void sendSessionName(int id,String name) throws IOException
	{
		sessionNameWriter.write(output, name);
	}

	@Override
	protected synchronized void sendNameMessage(String text) throws IOException
	{
		textReader.write(output,text);
	}

	@Override
	protected synchronized void sendLock(int buttonMask) throws IOException
	{
		intReader.write(output,buttonMask);
	}

	@Override
	protected synchronized void sendGamma(int bitDepth) throws IOException
	{
		wordWriter.write(output,bitDepth);
	}

	@Override
	protected synchronized void sendLevel(int encoding) throws IOException
	{
		encodingWriter.write(output,encoding);
	}

	@Override
	protected synchronized void sendModeList(int [] encodings) throws IOException
	{
		encodingListWriter.write(output,encodings);
	}

	@Override
	protected synchronized void sendModeSettings(PixelFormat pf) throws IOException
	{
		pixelWriter.write(output,pf);
	}

	@Override
	protected synchronized void sendModeRequest(int x,int y,int width,int height,boolean incremental) throws IOException
	{
		fbUpdateWriter.write(output,x,y,width,height,incremental);
	}

	@Override
	protected synchronized void sendUpdateRequest(boolean solid,int hotspotX,int hotspotY,int cursorWidth,int cursorHeight) throws IOException
	{
		cursorWriter.write(output,solid,hotspotX,hotspotY,cursorWidth,cursorHeight);
	}

	@Override
	protected synchronized void sendBrightness(int quality) throws IOException
	{
		qualityWriter.write(output,quality);
	}

	@Override
	protected synchronized void sendFlag(int b, boolean enabled) throws IOException
	{
		continuousUpdateWriter.write(output, b, enabled);
	}

	@Override
	protected synchronized void sendStringPair(String a,String b) throws IOException
	{
		nameWriter.write(output,a,b);
	}

	@Override
	public synchronized void sendScale(int compression) throws IOException
	{
		compressionWriter.write(output,compression);
	}

	@Override
	public synchronized void sendOffset(int seq,int timestamp) throws IOException
	{
		pingWriter.write(output,seq,timestamp);
	}

	@Override
	protected synchronized void sendAck() throws IOException
	{
		ackWriter.write(output);
	}

	@Override
	protected synchronized void sendMountRequest(IVMMountRequestResponse response) throws IOException
	{
		mountRequestWriter.write(output,response);
	}

	@Override
	protected synchronized void sendDualString(String a,String b) throws IOException
	{
		pairWriter.write(output,a,b);
	}

	@Override
	protected synchronized void sendIntParam(int seq) throws IOException
	{
		sessionEventWriter.write(output,seq);
	}

	/**
	 * This is not synchronized like the other senders. Today it is called from within the
	 * handshake case 7, right after the synchronized sendSessionInit.
	 */
	@Override
	protected void sendStringPdu(String a) throws IOException
	{
		stringPduWriter.writeString(output, a);
	}

	/**
	 * These add nothing beyond the base class result.
	 */
	@Override
	protected boolean isFeatureSupported(String name,String extraTag) throws RCException
	{
		if (super.isFeatureSupported(name, extraTag))
			return true;
		return false;
	}

	@Override
	protected boolean isOptionSupported(String name,String extraTag) throws RCException
	{
		if (super.isOptionSupported(name, extraTag))
			return true;
		return false;
	}

	/**
	 * Bit 2 (value 4) of the header flags from the last readHeader.
	 */
	@Override
	protected boolean isHeaderFlagSet()
	{
		if ((flags & 4) != 0)
		{
			return true;
		}
		return false;
	}
	@Override
	protected boolean hasExtendedCapabilities()
	{
		// Any bit in the range 0x100 to 0x800 counts as extended. For example, capabilities 0x0205
		// gives true and 0x00FF gives false.
		if ((capabilities & 0xF00) != 0)
		{
			return true;
		}
		return false;
	}
	@Override
	protected boolean hasHighCapability()
	{
		// Bit 17 (value 0x20000) of the capabilities from readServerInfo.
		if ((capabilities & 0x20000) != 0)
		{
			return true;
		}
		return false;
	}
	@Override
	protected int getCapabilityLevel()
	{
		// The low byte only. For example, 0x20305 gives 5.
		return capabilities & 0xFF;
	}
	@Override
	protected int getDecodedCapability()
	{
		return CapabilityFlags.decode(capabilities);
	}
	@Override
	protected int readBufferValue() throws IOException
	{
		return buffer.readValue();
	}

	/**
	 * Skips enough bytes to reach the next multiple of four. For example, dataLength 10 skips 2,
	 * and dataLength 12 skips none. A negative dataLength would give a remainder of 0 to -3 and
	 * skip 4 to 7 bytes.
	 */
	@Override
	protected void skipPadding() throws IOException
	{
		// data is padded to a multiple of four bytes
		if (dataLength%4 == 0)
			return;
		int padCount = 4 - (dataLength%4);
		for (int i = 0;i < padCount;i++)
			buffer.skipByte();
	}
	@Override
	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	/**
	 * Clears every codec reference before the base class disposes of shared state. The handler
	 * must not be used after this call.
	 */
	@Override
	public void dispose()
	{
		if (clientInitHandler != null) clientInitHandler = null;
		if (versionSelector != null) versionSelector = null;
		if (versionExchanger != null) versionExchanger = null;
		if (serverInitCodec != null) serverInitCodec = null;
		if (rectUpdateWriter != null) rectUpdateWriter = null;
		if (pointerEventWriter != null) pointerEventWriter = null;
		if (clientCutTextWriter != null) clientCutTextWriter = null;
		if (framebufferRequestWriter != null) framebufferRequestWriter = null;
		if (colorMapReader != null) colorMapReader = null;
		if (textReader != null) textReader = null;
		if (keyValueListReader != null) keyValueListReader = null;
		if (stringReader != null) stringReader = null;
		if (serverCapsReader != null) serverCapsReader = null;
		if (sessionInitWriter != null) sessionInitWriter = null;
		if (extensionCodec != null) extensionCodec = null;
		if (titleReader != null) titleReader = null;
		if (pixelFormatReader != null) pixelFormatReader = null;
		if (mountReader != null) mountReader = null;
		if (intReader != null) intReader = null;
		if (wordWriter != null) wordWriter = null;
		if (featureReader != null) featureReader = null;
		if (pointerReader != null) pointerReader = null;
		if (encodingWriter != null) encodingWriter = null;
		if (encodingListWriter != null) encodingListWriter = null;
		if (pixelWriter != null) pixelWriter = null;
		if (fbUpdateWriter != null) fbUpdateWriter = null;
		if (mountListReader != null) mountListReader = null;
		if (serverInfoReader != null) serverInfoReader = null;
		if (cursorWriter != null) cursorWriter = null;
		if (qualityWriter != null) qualityWriter = null;
		if (nameWriter != null) nameWriter = null;
		if (pingWriter != null) pingWriter = null;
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
		if (statusReader != null) statusReader = null;
		if (resultReader != null) resultReader = null;
		if (stringPduWriter != null) stringPduWriter = null;

		super.dispose();
	}

}
