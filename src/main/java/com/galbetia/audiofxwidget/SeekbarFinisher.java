/*
 * Runnable that calls finish() on the held SeekbarSelector when it runs.
 */
package com.galbetia.audiofxwidget;

final class SeekbarFinisher implements Runnable {
	private SeekbarSelector target;

	SeekbarFinisher(SeekbarSelector seekbarSelector) {
		target = seekbarSelector;
	}

	@Override
	public final void run() {
		target.finish();
	}
}
