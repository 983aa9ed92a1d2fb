/*
 * Background task that waits half a second and then calls reapply() on the listener's
 * bassBoostOwner; an interrupted sleep still reapplies.
 */
package com.galbetia.audiofxwidget;

import android.os.AsyncTask;

final class BassBoostReapplyTask extends AsyncTask {
	private BassBoostControlListener listener;

	BassBoostReapplyTask(BassBoostControlListener listener) {
		super();
		this.listener = listener;
	}

	private Void reapplyAfterDelay() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
		}

		listener.bassBoostOwner.reapply();
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.reapplyAfterDelay();
	}
}
