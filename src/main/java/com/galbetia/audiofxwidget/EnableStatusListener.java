/*
 * Logs changes to the equalizer effect's enabled state and does nothing else; manager is stored but
 * never read.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class EnableStatusListener implements AudioEffect.OnEnableStatusChangeListener {
	private EqualizerManager manager;

	EnableStatusListener(EqualizerManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onEnableStatusChange(AudioEffect effect, boolean enabled) {
		Log.i("AudioFxWidget", "equalizer/onEnableStatusChange() enabled=" + enabled);
	}
}
