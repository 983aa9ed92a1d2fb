/*
 * Hosts a five-band equalizer dialog: each vertical slider holds one band's level as an offset
 * above the "equalizer_min_level" preference, and every move is sent to the Controller service at
 * once as an absolute level. onCreate reads the current mode and the saved custom levels, places
 * the sliders, and sends flat levels when the mode is "off". The three footer buttons close the
 * dialog, open the save popup, or send back the starting mode and custom levels. A DelayedTask
 * built from the "dialog_timeout" preference closes the dialog after slider activity; slider
 * callbacks restart it and opening the save popup cancels it.
 */
package com.galbetia.audiofxwidget;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetia.component.VerticalSeekBar;
import com.galbetia.component.VerticalSeekBarListener;

public class BandsSelector extends Activity implements View.OnClickListener, VerticalSeekBarListener {
	private String selectedMode;
	private String currentMode;
	/**
	 * Replaced in onCreate by the saved "custom" band levels; the discard button sends these back,
	 * so they must keep their values from dialog start.
	 */
	private int[] customLevels = new int[5];
	private Button footerLeftButton;
	private Button footerCenterButton;
	private Button footerRightButton;
	/**
	 * Stays null until the end of onCreate; the slider callbacks call it without a check.
	 */
	private DelayedTask timeoutTimer = null;
	/**
	 * The array index is the band number sent to the service, and each slider value is the band
	 * level minus the minimum level, so 0 is the lowest setting.
	 */
	private VerticalSeekBar[] bandSeekBars = new VerticalSeekBar[5];
	private Runnable timeoutCallback = new Runnable() {
		public final void run() {
			// Skips a second finish() when the dialog is already closing, for example after Close
			// or Discard.
			if (BandsSelector.this.isFinishing()) return;
			BandsSelector.this.finish();
		}
	};
	
	/**
	 * Writes each slider's current level in dB into the bandNfreq views. It adds the minimum level
	 * back to every slider value and passes the sum to EqualizerPresets.formatDb.
	 */
	private void updateLevelLabels() {
		// Read again on every call; Integer.valueOf throws NumberFormatException if the preference
		// is not a number.
		int minLevel = Integer.valueOf(WidgetUtils.getPreference(this, "equalizer_min_level"));
		
		((TextView)findViewById(R.id.band1freq)).setText(EqualizerPresets.formatDb(minLevel + bandSeekBars[0].getValue()));
		((TextView)findViewById(R.id.band2freq)).setText(EqualizerPresets.formatDb(minLevel + bandSeekBars[1].getValue()));
		((TextView)findViewById(R.id.band3freq)).setText(EqualizerPresets.formatDb(minLevel + bandSeekBars[2].getValue()));
		((TextView)findViewById(R.id.band4freq)).setText(EqualizerPresets.formatDb(minLevel + bandSeekBars[3].getValue()));
		((TextView)findViewById(R.id.band5freq)).setText(EqualizerPresets.formatDb(minLevel + bandSeekBars[4].getValue()));
	}
	
	/**
	 * Turns one slider position into an absolute band level and sends it with the band index as
	 * ACTION_CHANGE_EQUALIZER_BAND, then refreshes the dB labels.
	 */
	private void applyBandLevel(VerticalSeekBar seekBar, int progress) {
		// Skips sending once the dialog is closing, so late slider events reach the service only
		// while the dialog is open.
		if (isFinishing()) return;
		
		// Any manual band change counts as a custom setting, whatever preset the sliders started
		// from.
		selectedMode = "custom";
		
		int minLevel = Integer.valueOf(WidgetUtils.getPreference(this, "equalizer_min_level"));
		
		// Example: with a minimum of -1500 and a slider value of 1800, the band level sent is 300.
		int newLevel = progress + minLevel;
		
		// The band index comes from which array slot holds the reporting slider; a slider outside
		// the array only logs a warning and sends nothing.
		if (seekBar.equals(bandSeekBars[0])) {
			WidgetUtils.sendIntParams(this, Controller.ACTION_CHANGE_EQUALIZER_BAND, 0, newLevel);
		} else if (seekBar.equals(bandSeekBars[1])) {
			WidgetUtils.sendIntParams(this, Controller.ACTION_CHANGE_EQUALIZER_BAND, 1, newLevel);
		} else if (seekBar.equals(bandSeekBars[2])) {
			WidgetUtils.sendIntParams(this, Controller.ACTION_CHANGE_EQUALIZER_BAND, 2, newLevel);
		} else if (seekBar.equals(bandSeekBars[3])) {
			WidgetUtils.sendIntParams(this, Controller.ACTION_CHANGE_EQUALIZER_BAND, 3, newLevel);
		} else if (seekBar.equals(bandSeekBars[4])) {
			WidgetUtils.sendIntParams(this, Controller.ACTION_CHANGE_EQUALIZER_BAND, 4, newLevel);
		} else {
			Log.w("AudioFxWidget", "bandsselector/onClickProgressChanged() Never happen case.");
		}
		
		// Runs even when no band matched, so the labels always show the sliders' current
		// positions.
		updateLevelLabels();
	}

	@Override
	public final void onProgressChanged(VerticalSeekBar seekBar) {
		// Both the start of a drag and each later change send the level, so the sound follows the
		// finger.
		applyBandLevel(seekBar, seekBar.getValue());
		// Each slider event restarts the countdown, so the dialog closes only after the sliders
		// have been left alone for the timeout.
		timeoutTimer.schedule();
	}

	@Override
	public final void onStartTracking(VerticalSeekBar seekBar) {
		applyBandLevel(seekBar, seekBar.getValue());
		timeoutTimer.schedule();
	}

	@Override
	public void onClick(View view) {
		if (view == footerRightButton) {
			finish();
		} else if (view == footerCenterButton) {
			// The timer is stopped before the save popup opens, so the timeout cannot close the
			// activity while the user is naming a preset.
			timeoutTimer.cancel();
			popup();
		} else if (view == footerLeftButton) {
			//Reset
			String customLevelsText = customLevels[0] + "," + customLevels[1] + "," + customLevels[2] + "," +
					customLevels[3] + "," + customLevels[4];
			// Sends back the mode that was active when the dialog opened, together with the custom
			// levels read at that time, so slider changes already sent as band updates are
			// overridden.
			WidgetUtils.sendCommand(this, Controller.ACTION_RESTORE_EQUALIZER, currentMode, customLevelsText);
			// finish() only asks the activity to close, so the slider and label updates below
			// still run.
			finish();
			
			int[] shownLevels;
			// Shows the levels matching what was just sent: flat levels for "off" (as onCreate
			// does), the stored custom levels for "custom", otherwise the named preset's levels.
			if (currentMode.equals("off")) {
				shownLevels = EqualizerPresets.getBandLevels(this, "flat");
			} else if (currentMode.equals("custom")) {
				shownLevels = customLevels;
			} else {
				shownLevels = EqualizerPresets.getBandLevels(this, currentMode);
			}
			
			int minLevel = Integer.valueOf(WidgetUtils.getPreference(this, "equalizer_min_level"));
			
			bandSeekBars[0].setValue(shownLevels[0] - minLevel);
			bandSeekBars[1].setValue(shownLevels[1] - minLevel);
			bandSeekBars[2].setValue(shownLevels[2] - minLevel);
			bandSeekBars[3].setValue(shownLevels[3] - minLevel);
			bandSeekBars[4].setValue(shownLevels[4] - minLevel);
			// Puts the selection back to the starting mode, undoing the "custom" mark that slider
			// moves set.
			selectedMode = currentMode;
			
			updateLevelLabels();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and before any view is inflated, so the views use
		// it.
		setTheme(WidgetUtils.getThemeStyle(this));
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.bands_selector);
		((ImageView)findViewById(R.id.title_icon)).setImageResource(R.drawable.ic_dialog_effect);
		((TextView)findViewById(R.id.title_text)).setText(R.string.equalizer_selector_title);
		
		//Size the dialog relative to the display width.
		float windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Example: a 1080-pixel-wide portrait display gives a dialog 1026 pixels wide; in
		// landscape, 1920 gives 1152.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//keep landscape dialog size smaller than portrait dialog size.
			windowWidth *= 0.6f;
		} else {
			windowWidth *= 0.95f;
		}
		getWindow().setLayout((int)windowWidth, LayoutParams.WRAP_CONTENT);
		
		// Both limits come from preferences as strings and are divided by 100 when shown as dB.
		int minLevel = Integer.valueOf(WidgetUtils.getPreference(this, "equalizer_min_level"));
		int maxLevel = Integer.valueOf(WidgetUtils.getPreference(this, "equalizer_max_level"));
		// The levels the sliders start at, taken from the preset chosen below.
		int[] bandLevels;
        
		((TextView)findViewById(R.id.p3db)).setText(String.format("+%.1f", maxLevel * 1.0f/100.0f));
		((TextView)findViewById(R.id.p2db)).setText(String.format("+%.1f", maxLevel * 0.6666667f/100.0f));
		((TextView)findViewById(R.id.p1db)).setText(String.format("+%.1f", maxLevel * 0.33333334f/100.0f));
		((TextView)findViewById(R.id.p0db)).setText("0.0");
		((TextView)findViewById(R.id.m1db)).setText(String.format("%.1f", minLevel* 0.33333334f/100.0f));
		((TextView)findViewById(R.id.m2db)).setText(String.format("%.1f", minLevel * 0.6666667f/100.0f));
		((TextView)findViewById(R.id.m3db)).setText(String.format("%.1f", minLevel * 1.0f/100.0f));
		
		// currentMode keeps the mode as found on opening, for the discard button; selectedMode
		// follows later edits.
		currentMode = EqualizerPresets.getMode(this);
		customLevels = EqualizerPresets.getBandLevels(this, "custom");
		
		// When the equalizer is off, the sliders start at flat levels, and those levels are sent
		// with mode "flat" so that what the sliders show matches the sound.
		if (currentMode.equals("off")) {
			selectedMode = "flat";
			bandLevels = EqualizerPresets.getBandLevels(this,selectedMode);
			
			//Apply flat levels while the equalizer is off.
			String bandLevelsText = bandLevels[0] + "," + bandLevels[1] + "," + bandLevels[2]
					+ "," + bandLevels[3] + "," + bandLevels[4];
			WidgetUtils.sendCommand(this, Controller.ACTION_RESTORE_EQUALIZER,
					selectedMode, bandLevelsText);
		} else {
			selectedMode = currentMode;
			bandLevels = EqualizerPresets.getBandLevels(this,selectedMode);
		}
		
		// setValue runs before setListener, so placing the slider at its start level cannot reach
		// this activity's callbacks while timeoutTimer is still null.
		bandSeekBars[0] = (VerticalSeekBar)findViewById(R.id.band1);
		// Example: levels from -1500 to 1500 give a slider range of 0 to 3000, and a band at 0
		// sits at 1500.
		bandSeekBars[0].setMaxValue(maxLevel - minLevel);
		bandSeekBars[0].setValue(bandLevels[0] - minLevel);
		bandSeekBars[0].setListener(this);
				
		bandSeekBars[1] = (VerticalSeekBar)findViewById(R.id.band2);
		bandSeekBars[1].setMaxValue(maxLevel - minLevel);
		bandSeekBars[1].setValue(bandLevels[1] - minLevel);
		bandSeekBars[1].setListener(this);
				
		bandSeekBars[2] = (VerticalSeekBar)findViewById(R.id.band3);
		bandSeekBars[2].setMaxValue(maxLevel - minLevel);
		bandSeekBars[2].setValue(bandLevels[2] - minLevel);
		bandSeekBars[2].setListener(this);
				
		bandSeekBars[3] = (VerticalSeekBar)findViewById(R.id.band4);
		bandSeekBars[3].setMaxValue(maxLevel - minLevel);
		bandSeekBars[3].setValue(bandLevels[3] - minLevel);
		bandSeekBars[3].setListener(this);
				
		bandSeekBars[4] = (VerticalSeekBar)findViewById(R.id.band5);
		bandSeekBars[4].setMaxValue(maxLevel - minLevel);
		bandSeekBars[4].setValue(bandLevels[4] - minLevel);
		bandSeekBars[4].setListener(this);
				
		((TextView)findViewById(R.id.band1label)).setText(EqualizerPresets.formatFrequency(this, 0));
		((TextView)findViewById(R.id.band2label)).setText(EqualizerPresets.formatFrequency(this, 1));
		((TextView)findViewById(R.id.band3label)).setText(EqualizerPresets.formatFrequency(this, 2));
		((TextView)findViewById(R.id.band4label)).setText(EqualizerPresets.formatFrequency(this, 3));
		((TextView)findViewById(R.id.band5label)).setText(EqualizerPresets.formatFrequency(this, 4));
		
  		//Discard (in left) is footerLeftButton.
  		footerLeftButton = (Button) findViewById(R.id.footer_left);
    	footerLeftButton.setText(R.string.discard); //Discard
  		footerLeftButton.setOnClickListener(this);
  		//Save (in center) is footerCenterButton.
  		footerCenterButton = (Button) findViewById(R.id.footer_center);
  		footerCenterButton.setText(R.string.save); //SAVE
  		footerCenterButton.setOnClickListener(this);
  		//Close (in right) is footerRightButton.
  		footerRightButton = (Button) findViewById(R.id.footer_right);
  		footerRightButton.setText(R.string.close); //CLOSE
  		footerRightButton.setOnClickListener(this);
  		
  		// Parsed as an int; a value that is not a number throws here and stops the dialog from
  		// opening.
  		int dialogTimeout = Integer.parseInt(WidgetUtils.getPreference(this, "dialog_timeout"));
  		// The timer is created but not started; only the slider callbacks schedule it.
  		timeoutTimer = new DelayedTask(timeoutCallback, dialogTimeout);
		
		// Fills the dB labels from the sliders' starting positions.
		updateLevelLabels();
	}
	
	@Override
	public void onUserLeaveHint() {
		// Closes the dialog when the user leaves for another task, for example by pressing Home.
		finish();
	}


	private void popup() {
		// The popup is anchored to the root view and also receives the Save button.
		new SavePresetPopup(this, findViewById(R.id.root), footerCenterButton).show();
	}
}
