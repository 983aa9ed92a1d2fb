/*
 * Callbacks for the start of a drag and each progress change.
 */
package com.galbetia.component;

public interface VerticalSeekBarListener {
	void onStartTracking(VerticalSeekBar seekBar);
	void onProgressChanged(VerticalSeekBar seekBar);
}
