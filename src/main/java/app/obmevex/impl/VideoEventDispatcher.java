/*
 * Translates video-side changes into VideoEventListener calls, one anonymous task per call. Each
 * task goes to dispatch with a power-of-two second argument shared by related events: 2 for
 * supported options, 4 for the chosen encoding, 8 for settings support and values, 16 for
 * resolution, 32 for OSD text and 64 for updated screen areas. Lists, settings and the resolution
 * are copied on the calling thread, so later changes to the caller's list or Dimension do not
 * reach listeners.
 */
package app.obmevex.impl;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.VideoEventListener;
import nn.pp.obmevex.VideoSettings;

public class VideoEventDispatcher extends ListenerDispatcher {

	/**
	 * Allowing an encoding change is the only event that passes 1.
	 */
	public void notifyEncodingChangeAllowed(final boolean enabled) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).encodingChangeAllowed(enabled);
			}
		}, 1);
	}

	/**
	 * The automatic-encoding support flag shares 2 with lossy support and with the lists of
	 * supported predefines, colour depths and compressions.
	 */
	public void notifyEncodingAutoSupportedChanged(final boolean supported) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).encodingAutoSupportedChanged(supported);
			}
		}, 2);
	}

	public void notifyPredefinesChanged(final List<ObmeVex.Predefine> predefines) {
		// This is a shallow copy: the new Vector holds the caller's elements, and a null list
		// throws NullPointerException before anything is dispatched.
		final List<ObmeVex.Predefine> items = new Vector<ObmeVex.Predefine>(predefines);
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).supportedEncodingPredefinesChanged(items);
			}
		}, 2);
	}

	public void notifyColorDepthsChanged(final List<ObmeVex.ColorDepth> colorDepths) {
		final List<ObmeVex.ColorDepth> items = new Vector<ObmeVex.ColorDepth>(colorDepths);
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).supportedEncodingColorDepthsChanged(items);
			}
		}, 2);
	}

	public void notifyCompressionsChanged(final List<ObmeVex.Compression> compressions) {
		final List<ObmeVex.Compression> items = new Vector<ObmeVex.Compression>(compressions);
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).supportedEncodingCompressionsChanged(items);
			}
		}, 2);
	}

	public void notifyLossySupportedChanged(final boolean supported) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).encodingLossySupportedChanged(supported);
			}
		}, 2);
	}

	public void notifyEncodingAutoChanged(final boolean enabled) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).encodingAutoChanged(enabled);
			}
		}, 4);
	}

	/**
	 * The colour depth, like the compression, goes to listeners as the same object, without a
	 * copy.
	 */
	public void notifyColorDepthChanged(final ObmeVex.ColorDepth colorDepth) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).encodingColorDepthChanged(colorDepth);
			}
		}, 4);
	}

	public void notifyCompressionChanged(final ObmeVex.Compression compression) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).encodingCompressionChanged(compression);
			}
		}, 4);
	}

	public void notifyLossyChanged(final boolean lossy) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).encodingLossyChanged(lossy);
			}
		}, 4);
	}

	public void notifyVideoSettingsSupportChanged(final boolean supported) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).videoSettingsSupportChanged(supported);
			}
		}, 8);
	}

	public void notifyVideoAutoAdjustSupportChanged(final boolean supported) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).videoAutoAdjustSupportChanged(supported);
			}
		}, 8);
	}

	public void notifyColorCalibrationSupportChanged(final boolean supported) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).colorCalibrationSupportChanged(supported);
			}
		}, 8);
	}

	public void notifyVideoRefreshSupportChanged(final boolean supported) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).videoRefreshSupportChanged(supported);
			}
		}, 8);
	}

	public void notifyVideoSettingsUpdated(VideoSettings values) {
		// A new VideoSettings is built from values before dispatch, so listeners receive that
		// object rather than the caller's.
		final VideoSettings copy = new VideoSettings(values);
			
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).videoSettingsUpdated(copy);
			}
		}, 8);
	}

	public void notifyResolutionChanged(Dimension resolution) {
		// new Dimension copies the width and height, so a caller that later resizes its own
		// Dimension does not change what listeners see; a null resolution throws
		// NullPointerException.
		final Dimension copy = new Dimension(resolution);
			
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).resolutionChanged(copy);
			}
		}, 16);
	}

	/**
	 * Strings are immutable, so the message needs no copy here, and sticky is passed along
	 * unchanged.
	 */
	public void notifyOsdMessageReceived(final String message, final boolean sticky) {
		this.dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).osdMessageReceived(message, sticky);
			}
		}, 32);
	}
	
	public void notifyVideoDataUpdated(int x, int y, int width, int height) {
		// Each call builds its own Rectangle from the four ints, so successive updates never share
		// one; zero or negative sizes pass through unchecked.
		final Rectangle rect = new Rectangle(x, y, width, height);
		dispatch(new AbstractInputSupport() {
			@Override
			public void run() {
				((VideoEventListener) listener).videoDataUpdated(rect); 
			}
		}, 64);
	}
}
