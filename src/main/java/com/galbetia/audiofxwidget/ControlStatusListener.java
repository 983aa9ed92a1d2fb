/*
 * Reacts to the equalizer gaining or losing control of its audio effect. Toasts appear only when
 * the control_granted preference is "true", but every grant starts an EffectReapplyTask whatever
 * that preference holds.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class ControlStatusListener implements AudioEffect.OnControlStatusChangeListener {
	final EqualizerManager manager;

	ControlStatusListener(EqualizerManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
		Log.i("AudioFxWidget", "equalizer/onControlStatusChange() controlGranted=" + controlGranted);
		if (controlGranted) {
			if (WidgetUtils.getPreference(manager.context, "control_granted").equals("true")) {
				// getInstance makes sure ToastHelper has a context before a message is shown.
				ToastHelper.getInstance(manager.context);
				ToastHelper.showResourceMessage(R.string.gained_control);
			}

			new EffectReapplyTask(this).execute();
		} else if (WidgetUtils.getPreference(manager.context, "control_granted").equals("true")) {
			ToastHelper.getInstance(manager.context);
			ToastHelper.showResourceMessage(R.string.lost_control);
		}
	}
}
