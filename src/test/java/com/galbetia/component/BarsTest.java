/*
 * Robolectric tests of the vertical bars: the progress bar clamps values to its range and keeps
 * its value through a Parcel round-trip, and the seek bar maps touch height to a value and reports
 * it to its listener.
 */
package com.galbetia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void progressStaysWithinMax() {
		VerticalProgressBar bar = new VerticalProgressBar(context, null);
		bar.setMax(3000);
		// Values above max clamp to max, lowering the max pulls the value down to it, and
		// negatives become 0.
		bar.setValue(5000);
		assertEquals(3000, bar.getValue());
		bar.setMaxValue(1000);
		assertEquals(1000, bar.getProgress());
		bar.setProgress(-5);
		assertEquals(0, bar.getValue());
	}

	@Test
	public void progressSurvivesSaveAndRestore() {
		VerticalProgressBar bar = new VerticalProgressBar(context, null);
		bar.setMax(3000);
		bar.setValue(1200);
		Parcel parcel = Parcel.obtain();
		bar.onSaveInstanceState().writeToParcel(parcel, 0);
		// Rewinds so createFromParcel reads what was just written.
		parcel.setDataPosition(0);
		VerticalProgressBar restored = new VerticalProgressBar(context, null);
		restored.setMax(3000);
		restored.onRestoreInstanceState((VerticalProgressBar.SavedState) VerticalProgressBar.SavedState.CREATOR.createFromParcel(parcel));
		assertEquals(1200, restored.getValue());
	}

	@Test
	public void touchDragSetsValueFromHeight() {
		VerticalSeekBar bar = new VerticalSeekBar(context, null);
		bar.setMaxValue(1000);
		// Touch positions below are measured against this height of 100.
		bar.layout(0, 0, 20, 100);
		// calls[0] counts tracking starts; calls[1] holds the last value reported.
		final int[] calls = new int[2];
		bar.setListener(new VerticalSeekBarListener() {
			public void onStartTracking(VerticalSeekBar seekBar) {
				calls[0]++;
			}

			public void onProgressChanged(VerticalSeekBar seekBar) {
				calls[1] = seekBar.getValue();
			}
		});
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		assertEquals(1, calls[0]);
		assertEquals(1000, calls[1]);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 75, 0));
		// The top is the maximum: y 75 of height 100 leaves 25 percent, so 1000 * 25 / 100 = 250.
		assertEquals(250, calls[1]);
		// y 200 lies below the bar, so the value clamps to 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
		assertEquals(0, bar.getValue());
		assertEquals(0, calls[1]);
		bar.setEnabled(false);
		// A disabled bar leaves the touch unhandled and starts no tracking.
		assertTrue(!bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0)));
		assertEquals(1, calls[0]);
	}
}
