/*
 * Carries the data for one notification. Nine values are fixed at construction: the title, code,
 * enabled flag and text fields. The stage, error code, message, two audio devices and two PCM
 * formats are mutable and are filled in later through setters. It also forwards display requests
 * to the MessageDispatcher given at construction, so callers can show a message or event without
 * holding the dispatcher.
 */
package nn.pp.common.notify;

import java.awt.Window;

import app.quavatec.AudioDevice;
import app.quavatec.PcmFormat;
import platform.core.INotificationEvent;

public class MessageContext {
	private final String title;
	private final int code;
	private final boolean enabled;
	private final String label;
	private final String description;
	private final String url;
	private final String detail;
	private final String extra;
	private final String footer;
	/**
	 * The stage starts at 0 and the error code at -1 until their setters are called; the message
	 * and the audio fields stay null until set.
	 */
	private int stage;
	private int errorCode = -1;
	private String message;
	private AudioDevice secondaryAudio;
	private AudioDevice primaryAudio;
	private PcmFormat output;
	private PcmFormat sink;
	/**
	 * Must be non-null for showEvent and showMessage to work; the constructor does not check it.
	 */
	private final MessageDispatcher dispatcher;

	public MessageContext(String title, int code, boolean enabled,
			String label, String description, String url, String detail, String extra, String footer, MessageDispatcher dispatcher) {
		this.title = title;
		this.code = code;
		this.enabled = enabled;
		this.label = label;
		this.description = description;
		this.url = url;
		this.detail = detail;
		this.extra = extra;
		this.footer = footer;
		this.dispatcher = dispatcher;
	}

	public String getTitle() {
		return title;
	}

	public int getCode() {
		return code;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getMessage() {
		return message;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getDetail() {
		return detail;
	}

	public String getExtra() {
		return extra;
	}

	public String getFooter() {
		return footer;
	}

	public int getStage() {
		return stage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public void setErrorCode(int error) {
		this.errorCode = error;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPrimaryAudio(AudioDevice audio) {
		this.primaryAudio = audio;
	}

	public AudioDevice getPrimaryAudio() {
		return primaryAudio;
	}

	public void setSecondaryAudio(AudioDevice audio) {
		this.secondaryAudio = audio;
	}

	public AudioDevice getSecondaryAudio() {
		return secondaryAudio;
	}

	public void setSink(PcmFormat sink) {
		this.sink = sink;
	}

	public PcmFormat getSink() {
		return sink;
	}

	public void setOutput(PcmFormat output) {
		this.output = output;
	}

	public PcmFormat getOutput() {
		return output;
	}

	/**
	 * roomId is passed as the dispatcher's third argument, which that interface names message.
	 */
	public void showEvent(Window parent, INotificationEvent event, String roomId) {
		dispatcher.showEvent(parent, event, roomId);
	}

	/**
	 * roomId fills the dispatcher's client parameter.
	 */
	public void showMessage(Window parent, String roomId, String content) {
		dispatcher.showMessage(parent, roomId, content);
	}
}
