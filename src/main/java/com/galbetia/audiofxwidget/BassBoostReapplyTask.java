/*
 * Background task that waits half a second and then calls reapply() on the listener's
 * bassBoostOwner; an interrupted sleep still reapplies.
 */
package com.galbetia.audiofxwidget;

import android.os.AsyncTask;

final class DelayedTask2 extends AsyncTask {
	private BassBoostControlListener host;

	DelayedTask2(BassBoostControlListener listener) {
		super();
		host = listener;
	}

	private Void runDelayed() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
		}

		host.bassBoostOwner.reapply();
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.runDelayed();
	}
}
