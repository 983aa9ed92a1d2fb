/*
 * Lets the user pick a transparency level with a six-position seek bar. Each position maps to a
 * stored value through WidgetUtils.transparencyValueAt, and indexOfTransparency maps the stored
 * value back to a position when the dialog opens. Every change is saved to the "transparency"
 * preference and broadcast as PREFERENCES_CHANGED immediately, and the close button saves the
 * final position once more before finishing.
 */
package com.galbetia.audiofxwidget;

import android.app.Activity;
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

public class TransparencySelector extends Activity
implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/* view references */
	private SeekBar seekBar;
	private Button closeButton;


	/**
	 * Converts the position to its stored value, writes it and broadcasts the change; every caller
	 * goes through here, so preference and broadcast always stay together.
	 */
	private void saveTransparency(int progress) {
		String value = WidgetUtils.transparencyValueAt(progress);
		WidgetUtils.putPreference(this, "transparency", value);
		WidgetUtils.sendAction(this, "com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED");
	}


	/* Called only when 'closeButton' is pressed. */
	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			saveTransparency(seekBar.getProgress());
			finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		super.onCreate(savedInstanceState);

		/* Drawing of the dialog */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transparency_selector);
		((ImageView) findViewById(R.id.title_icon)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.transparency_selector_title);

		/* Decide the main body width of the dialog from the device's display size */
		Display display = getWindowManager().getDefaultDisplay();
		float screenWidth = display.getWidth();
		float widthMultiplier;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			widthMultiplier = 0.6f;
		} else {
			widthMultiplier = 0.85f;
		}
		getWindow().setLayout((int) (screenWidth * widthMultiplier), WindowManager.LayoutParams.WRAP_CONTENT);

		/* the preference that is currently in effect */
		String current = WidgetUtils.getPreference(this, "transparency");

		/* initialization of the seekbar */
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// A maximum of 5 gives six positions, 0 through 5, each mapped to one transparency value.
		seekBar.setMax(5);
		// On recreation the seek bar restores its own saved position, so the stored preference is
		// read only on a fresh start.
		if (savedInstanceState == null) {
			int progress = WidgetUtils.indexOfTransparency(current);
			seekBar.setProgress(progress);
		}
		// The listener is attached after the initial setProgress, so opening the dialog does not
		// re-save the stored value.
		seekBar.setOnSeekBarChangeListener(this);

		closeButton = (Button) findViewById(R.id.footer_right);
		closeButton.setText(R.string.close);
		closeButton.setOnClickListener(this);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	boolean fromUser) {
		// Saves on every change, including programmatic ones, so the widget updates while the
		// thumb moves.
		saveTransparency(progress);
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		/* nops */
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		/* save the final position once again */
		saveTransparency(seekBar.getProgress());
	}


	/* Close the dialog when the user leaves it. */
	@Override
	public void onUserLeaveHint() {
		finish();
	}


}/* end class TransparencySelector */
