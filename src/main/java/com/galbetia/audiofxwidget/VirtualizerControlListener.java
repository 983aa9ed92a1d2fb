/*
 * Reacts when the Virtualizer gains or loses control: if the control_granted preference is "true"
 * it shows a gained or lost toast, and on gaining control it always starts a ControlRegrabTask.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

/**
 * Virtualizer のコントロール状態の変化を受け取る
 *
 */
final class VirtualizerControlListener implements AudioEffect.OnControlStatusChangeListener {
	final VirtualizerController owner;

	VirtualizerControlListener(final VirtualizerController ctrl) {
		this.owner = ctrl;
	}

	@Override
	public final void onControlStatusChange(final AudioEffect e, final boolean controlGranted) {
		Log.i("AudioFxWidget", "virtualizer/onControlStatusChange() controlGranted=" + controlGranted);
		if (controlGranted) {
			if (WidgetUtils.getPreference(owner.context, "control_granted").equals("true")) {
				ToastHelper.getInstance(owner.context);
				ToastHelper.showResourceMessage(R.string.gained_control);
			}
			// Runs in the background so the task's 500 ms wait does not block this callback.
			new ControlRegrabTask(this).execute();
		} else {
			if (WidgetUtils.getPreference(owner.context, "control_granted").equals("true")) {
				ToastHelper.getInstance(owner.context);
				ToastHelper.showResourceMessage(R.string.lost_control);
			}
		}
	}
}
