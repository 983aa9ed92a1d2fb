/*
 * Reacts to the equalizer gaining or losing control of its audio effect. Toasts appear only when
 * the control_granted preference is "true", but every grant starts an EffectReapplyTask whatever
 * that preference holds.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class ControlStatusListener implements AudioEffect.OnControlStatusChangeListener {
	final EqualizerManager panel;

	ControlStatusListener(EqualizerManager manager) {
		panel = manager;
	}

	@Override
	public final void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
		Log.i("AudioFxWidget", "equalizer/onControlStatusChange() controlGranted=" + controlGranted);
		if (controlGranted) {
			if (WidgetUtils.getPreference(panel.context, "control_granted").equals("true")) {
				// getInstance makes sure ToastHelper has a context before a message is shown.
				ToastHelper.getInstance(panel.context);
				ToastHelper.showResourceMessage(R.string.gained_control);
			}

			EffectReapplyTask task = new EffectReapplyTask(this);
			task.execute(new Void[0]);
		} else if (WidgetUtils.getPreference(panel.context, "control_granted").equals("true")) {
			ToastHelper.getInstance(panel.context);
			ToastHelper.showResourceMessage(R.string.lost_control);
		}
	}
}
