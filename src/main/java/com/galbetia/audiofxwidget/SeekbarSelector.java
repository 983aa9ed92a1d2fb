/*
 * Builds a themed dialog around a seek bar with a range of 0 to 1000 that a subclass ties to an
 * effect setting. Each change of position updates the percentage shown in the title, passes the
 * raw progress to applyValue and calls schedule on the timeout handler. The left footer button
 * resets to zero and finishes; the right one only finishes. Subclasses must make getInitialValue
 * ready before calling super.onCreate, because onCreate reads it.
 */
package com.galbetia.audiofxwidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class SeekbarSelector extends Activity
implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/* view references */
	private SeekBar seekBar;
	private Button leftButton;
	private Button rightButton;
	/* timeout-related */
	private DelayedTask timeoutHandler = null;
	private Runnable timeoutTask = new SeekbarFinisher(this); /* passes 'this' */

	/* Subclasses implement these methods to customize the dialog. */
	protected abstract int getTitleResId();
	protected abstract int getDialogTimeout(Context context);
	protected abstract void applyValue(int value);
	protected abstract int getInitialValue();
	protected abstract void resetValue();


	/**
	 * Integer division turns progress into a whole percentage, so 537 becomes "53%" and 5 becomes
	 * "0%". Only exactly 0 shows the off text and disables the left button. The title resource
	 * serves as the format pattern and receives the label as its single argument.
	 */
	private void updateLabel(int progress) {
		String value;
		if (progress == 0) {
			value = getString(R.string.off);
			if (leftButton != null) {
				leftButton.setEnabled(false);
			}
		} else {
			value = Integer.toString(progress * 100 / 1000) + "%";
			if (leftButton != null) {
				leftButton.setEnabled(true);
			}
		}
		((TextView) findViewById(R.id.title_text)).setText(String.format(getString(getTitleResId()), value));
	}


	@Override
	public void onClick(View view) {
		// setProgress(0) triggers onProgressChanged when the position changes, which updates the
		// label and applies 0 before resetValue runs.
		if (leftButton != null && view == leftButton) {
			/* reset the seekbar */
			seekBar.setProgress(0);
			/* let the derived class reset its value */
			resetValue();
			finish();
		} else if (rightButton != null && view == rightButton) {
			finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Drawing of the dialog */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selector);
		((ImageView) findViewById(R.id.title_icon)).setImageResource(R.drawable.ic_dialog_effect);
		((TextView) findViewById(R.id.title_text)).setText(getTitleResId());

		/* Decide the main body width of the dialog from the device's display size */
		Display display = getWindowManager().getDefaultDisplay();
		float screenWidth = display.getWidth();
		float widthMultiplier;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			widthMultiplier = 0.6f;
		} else {
			widthMultiplier = 0.95f;
		}
		getWindow().setLayout((int) (screenWidth * widthMultiplier), WindowManager.LayoutParams.WRAP_CONTENT);

		/* initialization of the seekbar */
		int progress = getInitialValue();
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// The maximum is set before the progress, so an initial value above the default maximum of
		// 100 is not clamped.
		seekBar.setMax(1000);
		// On recreation the seek bar restores its own saved position, so the initial value is
		// applied only on a fresh start.
		if (savedInstanceState == null) {
			seekBar.setProgress(progress);
		}
		// The listener is attached after the initial setProgress, so opening the dialog does not
		// call applyValue or schedule.
		seekBar.setOnSeekBarChangeListener(this);

		leftButton = (Button) findViewById(R.id.footer_left);
		if (leftButton != null) {
			leftButton.setText(R.string.off);
			leftButton.setOnClickListener(this);
		}
		rightButton = (Button) findViewById(R.id.footer_right);
		if (rightButton != null) {
			rightButton.setText(R.string.close);
			rightButton.setOnClickListener(this);
		}

		/* setting of 'timeoutHandler' */
		timeoutHandler = new DelayedTask(timeoutTask, getDialogTimeout(this));
		/* finally, update the caption */
		updateLabel(progress);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	boolean fromUser) {
		// Fires for programmatic changes as well as user drags, so setProgress(0) from the left
		// button also runs through here.
		updateLabel(progress);
		applyValue(progress);
		timeoutHandler.schedule();
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		/* nops */
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		/* apply the final position once again */
		applyValue(seekBar.getProgress());
		// Releasing the thumb sends the final position again and calls schedule, resetting the
		// dialog's timing.
		timeoutHandler.schedule();
	}


	/* Close the dialog when the user leaves it. */
	@Override
	public void onUserLeaveHint() {
		finish();
	}


}/* end class SeekbarSelector */
