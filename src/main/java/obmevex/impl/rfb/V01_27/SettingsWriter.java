/*
 * Turns video-control calls into handler sendVideoSetting(code, value) calls. Seven request
 * methods each send a fixed code with value 0. applySettings compares thirteen settings of an
 * IVideoSettings against the settings cache inherited from RfbMessageSender and sends only those
 * that differ. The handler does all encoding and sending, so this class keeps no state beyond that
 * handler reference and the inherited cache.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.obmevex.IVideoSettings;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbMessageSender;

public class SettingsWriter extends RfbMessageSender {

	/**
	 * The handler under this sender's own name.
	 */
	private final RfbHandler observer;

	/**
	 * Gives the same handler to the superclass and also keeps it here, so each send below goes
	 * straight to RfbHandler.sendVideoSetting.
	 */
	public SettingsWriter(RfbHandler observer) {
		super(observer);
		this.observer = observer;
	}

	/**
	 * This override and the six after it send a single code from 13 to 19 with value 0, so they
	 * never reuse the codes 0 to 12 that applySettings sends for setting values.
	 */
	@Override
	public void sendKeyEvent() throws IOException {
		this.observer.sendVideoSetting(18, 0);
	}

	@Override
	public void sendPointerEvent() throws IOException {
		this.observer.sendVideoSetting(19, 0);
	}

	@Override
	public void sendSetPixelFormat() throws IOException {
		this.observer.sendVideoSetting(16, 0);
	}

	@Override
	public void sendSetEncodings() throws IOException {
		this.observer.sendVideoSetting(17, 0);
	}

	@Override
	public void sendFramebufferUpdateRequest() throws IOException {
		this.observer.sendVideoSetting(13, 0);
	}

	@Override
	public void sendClientCutText() throws IOException {
		this.observer.sendVideoSetting(14, 0);
	}

	@Override
	public void sendSetColourMap() throws IOException {
		this.observer.sendVideoSetting(15, 0);
	}

	/** Sends every setting that differs from the cached one (all of them if nothing is cached) and updates the cache. */
	@Override
	public void applySettings(IVideoSettings instance) throws IOException {
		// The null test comes first so it short-circuits before the cache is read. For example,
		// with a cached red of 50 and an incoming 60, this sends (0, 60) and updates the cache to
		// 60, and a second call with 60 sends nothing.
		if(this.settings == null || this.settings.getBrightnessRed().getValue() != instance.getBrightnessRed().getValue()) {
			this.observer.sendVideoSetting(0, instance.getBrightnessRed().getValue());
			// The cache is written only after the send returns, so if sendVideoSetting throws, the
			// cached value still differs and the setting is sent again on the next call.
			if(this.settings != null) this.settings.getBrightnessRed().setValue(instance.getBrightnessRed().getValue());
		}
		if(this.settings == null || this.settings.getBrightnessGreen().getValue() != instance.getBrightnessGreen().getValue()) {
			this.observer.sendVideoSetting(1, instance.getBrightnessGreen().getValue());
			if(this.settings != null) this.settings.getBrightnessGreen().setValue(instance.getBrightnessGreen().getValue());
		}
		if(this.settings == null || this.settings.getBrightnessBlue().getValue() != instance.getBrightnessBlue().getValue()) {
			this.observer.sendVideoSetting(2, instance.getBrightnessBlue().getValue());
			if(this.settings != null) this.settings.getBrightnessBlue().setValue(instance.getBrightnessBlue().getValue());
		}
		// Boolean settings travel as 1 for enabled and 0 for disabled.
		if(this.settings == null || this.settings.getAutoColorCalibration().isEnabled() != instance.getAutoColorCalibration().isEnabled()) {
			this.observer.sendVideoSetting(10, instance.getAutoColorCalibration().isEnabled() ? 1 : 0);
			if(this.settings != null) this.settings.getAutoColorCalibration().setEnabled(instance.getAutoColorCalibration().isEnabled());
		}
		if(this.settings == null || this.settings.getAutoAutoAdjust().isEnabled() != instance.getAutoAutoAdjust().isEnabled()) {
			this.observer.sendVideoSetting(11, instance.getAutoAutoAdjust().isEnabled() ? 1 : 0);
			if(this.settings != null) this.settings.getAutoAutoAdjust().setEnabled(instance.getAutoAutoAdjust().isEnabled());
		}
		if(this.settings == null || this.settings.getContrastRed().getValue() != instance.getContrastRed().getValue()) {
			this.observer.sendVideoSetting(3, instance.getContrastRed().getValue());
			if(this.settings != null) this.settings.getContrastRed().setValue(instance.getContrastRed().getValue());
		}
		if(this.settings == null || this.settings.getContrastGreen().getValue() != instance.getContrastGreen().getValue()) {
			this.observer.sendVideoSetting(4, instance.getContrastGreen().getValue());
			if(this.settings != null) this.settings.getContrastGreen().setValue(instance.getContrastGreen().getValue());
		}
		if(this.settings == null || this.settings.getContrastBlue().getValue() != instance.getContrastBlue().getValue()) {
			this.observer.sendVideoSetting(5, instance.getContrastBlue().getValue());
			if(this.settings != null) this.settings.getContrastBlue().setValue(instance.getContrastBlue().getValue());
		}
		// Sends go out in block order rather than code order, so phase (7) is sent before clock
		// (6).
		if(this.settings == null || this.settings.getPhase().getValue() != instance.getPhase().getValue()) {
			this.observer.sendVideoSetting(7, instance.getPhase().getValue());
			if(this.settings != null) this.settings.getPhase().setValue(instance.getPhase().getValue());
		}
		if(this.settings == null || this.settings.getClock().getValue() != instance.getClock().getValue()) {
			this.observer.sendVideoSetting(6, instance.getClock().getValue());
			if(this.settings != null) this.settings.getClock().setValue(instance.getClock().getValue());
		}
		if(this.settings == null || this.settings.getOffsetX().getValue() != instance.getOffsetX().getValue()) {
			this.observer.sendVideoSetting(8, instance.getOffsetX().getValue());
			if(this.settings != null) this.settings.getOffsetX().setValue(instance.getOffsetX().getValue());
		}
		if(this.settings == null || this.settings.getOffsetY().getValue() != instance.getOffsetY().getValue()) {
			this.observer.sendVideoSetting(9, instance.getOffsetY().getValue());
			if(this.settings != null) this.settings.getOffsetY().setValue(instance.getOffsetY().getValue());
		}
		if(this.settings == null || this.settings.getNoiseFilter().getValue() != instance.getNoiseFilter().getValue()) {
			this.observer.sendVideoSetting(12, instance.getNoiseFilter().getValue());
			if(this.settings != null) this.settings.getNoiseFilter().setValue(instance.getNoiseFilter().getValue());
		}
	}

}
