/*
 * Logs each change in the enabled state of a Virtualizer it is attached to, with the new state,
 * and takes no other action.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class VirtualizerEnableListener implements AudioEffect.OnEnableStatusChangeListener {
	private VirtualizerController owner;

	VirtualizerEnableListener(final VirtualizerController ctrl) {
		owner = ctrl;
	}

	@Override
	public final void onEnableStatusChange(final AudioEffect e, final boolean enabled) {
		Log.i("AudioFxWidget", "virtualizer/onEnableStatusChange() enabled=" + enabled);
	}
}
