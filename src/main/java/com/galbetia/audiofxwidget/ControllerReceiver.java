/*
 * Passes every broadcast intent straight to the static Controller.handleIntent, together with the
 * context it was delivered with.
 */
package com.galbetia.audiofxwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ControllerReceiver extends BroadcastReceiver {
	private Controller owner;

	ControllerReceiver(final Controller owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Controller.handleIntent(context, intent);
	}
}
