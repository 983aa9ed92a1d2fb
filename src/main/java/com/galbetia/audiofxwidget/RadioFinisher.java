/*
 * Runnable that calls finish() on the held RadioSelector when it runs.
 */
package com.galbetia.audiofxwidget;

final class RadioFinisher implements Runnable {
	private RadioSelector target;

	RadioFinisher(RadioSelector radioSelector) {
		target = radioSelector;
	}

	@Override
	public final void run() {
		target.finish();
	}
}
