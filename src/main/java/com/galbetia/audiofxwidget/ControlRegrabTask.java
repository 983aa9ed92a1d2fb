/*
 * Waits half a second off the main thread, then has the listener's VirtualizerController reapply
 * its saved strength; an interrupted sleep just ends the wait early.
 */
package com.galbetia.audiofxwidget;

import android.os.AsyncTask;

final class ControlRegrabTask extends AsyncTask<Void, Void, Void> {
	private VirtualizerControlListener owner;

	ControlRegrabTask(final VirtualizerControlListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Void doInBackground(final Void... params) {
		// コントロール取得後に少し待機する
		try {
			Thread.sleep(500L);
		} catch (final InterruptedException e) {
		}

		owner.owner.applySavedStrength();

		return null;
	}
}
