/*
 * Shows every equalizer mode as a clickable item with a five-bar preview and lets the user pick
 * one. onCreate reads the stored mode, sizes the window, loads each item's preset bar levels and
 * wires up the click handlers. updateViews then highlights only the item that matches currentMode,
 * which is the state all the methods share. Picking an item or Off sends the mode name through
 * WidgetUtils and redraws; Off and Close also finish the activity.
 */
package com.galbetia.audiofxwidget;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetia.component.VerticalProgressBar;

public class EqualizerSelector extends Activity implements View.OnClickListener {
	/**
	 * These are parallel arrays: index i pairs a mode name with its layout item, so both must keep
	 * the same length and order; e.g. index 3 ties "classic" to R.id.equalizer_classic.
	 */
	private static final String [] modeNames = new String[] { "off", "custom", "car_stereo", "classic", "drums", "flat", "home_theater", "loudness", "metal", "pop", "sparkle", "strings", "favorite1", "favorite2", "favorite3" };
	private static final int [] itemLayoutIds = new int[] { R.id.equalizer_off, R.id.equalizer_custom, R.id.equalizer_car_stereo, R.id.equalizer_classic, R.id.equalizer_drums, R.id.equalizer_flat, R.id.equalizer_home_theater, R.id.equalizer_loudness, R.id.equalizer_metal, R.id.equalizer_pop, R.id.equalizer_sparkle, R.id.equalizer_strings, R.id.equalizer_favorite1, R.id.equalizer_favorite2, R.id.equalizer_favorite3 };
	private static final int [] bandIds = new int[] { R.id.band1, R.id.band2, R.id.band3, R.id.band4, R.id.band5 };
	private String currentMode;
	private Button offButton;
	private Button closeButton;
	private DelayedTask timeoutTimer = null;
	private Runnable timeoutAction = new EqualizerSelectorFinisher(this);
	
	/**
	 * The item matching currentMode gets the highlight background and its bars show their stored
	 * preset. Every other item loses its background and its bars drop to zero.
	 */
	private void updateViews() {
		for (int i = 0; i < itemLayoutIds.length; i++) {
			LinearLayout item = (LinearLayout)findViewById(itemLayoutIds[i]);
			String mode = modeNames[i];
			LinearLayout frame = (LinearLayout)item.findViewById(R.id.image);
			frame.setBackgroundDrawable(
					mode.equals(currentMode)
					 ? getResources().getDrawable(R.drawable.equalizer_item_background)
					 : null
			);
			for (int j = 0; j < bandIds.length; j++) {
				VerticalProgressBar band = (VerticalProgressBar)item.findViewById(bandIds[j]);
				if (mode.equals(currentMode))
					band.setProgress(band.getPresetProgress());
				else
					band.setProgress(0);
			}
		}
		if (currentMode.equals("off"))
			offButton.setEnabled(false);
		else
			offButton.setEnabled(true);
	}

	/**
	 * Dispatches by view identity, checking the footer buttons first and then each item layout; a
	 * view that matches nothing still triggers a redraw.
	 */
	public void onClick(View v) {
		if (v == offButton) {
			currentMode = "off";
			WidgetUtils.sendStringParam(this, "com.galbetia.audiofxwidget.action.CHANGE_EQUALIZER_MODE", currentMode);
			updateViews();
			finish();
		} else if (v == closeButton) {
			updateViews();
			finish();
		} else {
			for (int i = 0; i < itemLayoutIds.length; i++) {
				if (v == findViewById(itemLayoutIds[i])) {
					currentMode = modeNames[i];
					WidgetUtils.sendStringParam(this, "com.galbetia.audiofxwidget.action.CHANGE_EQUALIZER_MODE", currentMode);
					// Item clicks schedule timeoutAction through the timer built in onCreate
					// instead of finishing at once.
					timeoutTimer.schedule();
					break;
				}
			}
			updateViews();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; the layout carries its own
		// title icon and text.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		currentMode = EqualizerPresets.getMode(this);
		setContentView(R.layout.equalizer_selector);
		
		ImageView titleIconView = (ImageView)findViewById(R.id.title_icon);
		titleIconView.setImageResource(R.drawable.ic_dialog_effect);
		
		TextView titleTextView = (TextView)findViewById(R.id.title_text);
		titleTextView.setText(R.string.equalizer_selector_title);
		
		WindowManager wm = getWindowManager();
		float defaultDispWidth = wm.getDefaultDisplay().getWidth();
		// Width is 60% of the display in landscape and 85% otherwise; e.g. a 1280 px landscape
		// display gives 768 px, and the height wraps the content.
		float rateOfOccupancy = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.60F : 0.85F;
		getWindow().setLayout((int)(defaultDispWidth * rateOfOccupancy), WindowManager.LayoutParams.WRAP_CONTENT);
		
		int minLevel = Integer.valueOf(WidgetUtils.getPreference(this, "equalizer_min_level"));
		int maxLevel = Integer.valueOf(WidgetUtils.getPreference(this, "equalizer_max_level"));
		
		for (int i = 0; i < itemLayoutIds.length; i++) {
			String mode = modeNames[i];
			LinearLayout item = (LinearLayout)findViewById(itemLayoutIds[i]);
			item.setOnClickListener(this);
			// 設定読み込み
			int [] bandLevels = EqualizerPresets.getBandLevels(this, mode);
			// プログレスバー更新
			for (int j = 0; j < bandIds.length; j++) {
				// Levels are shifted by minLevel so the bars start at zero; e.g. min -1500 and max
				// 1500 give a bar max of 3000, and a scaled level of 300 shows as 1800.
				bandLevels[j] = EqualizerPresets.scaleLevel(this, bandLevels[j]);
				VerticalProgressBar band = (VerticalProgressBar)item.findViewById(bandIds[j]);
				band.setMax(maxLevel - minLevel);
				band.setPresetProgress(bandLevels[j] - minLevel);
			}
			// ラベル設定
			TextView label = (TextView)item.findViewById(R.id.label);
			label.setText(EqualizerPresets.getModeName(this, mode));
		}
		offButton = (Button)findViewById(R.id.footer_left);
		offButton.setText(R.string.off);
		offButton.setOnClickListener(this);
		closeButton = (Button)findViewById(R.id.footer_right);
		closeButton.setText(R.string.close);
		closeButton.setOnClickListener(this);
		timeoutTimer = new DelayedTask(timeoutAction, Integer.parseInt(WidgetUtils.getPreference(this, "dialog_timeout")));
		// Runs last because it needs offButton and the preset progress set above.
		updateViews();
	}
	
	@Override
	public void onUserLeaveHint () {
		// ホームキーやマルチタスクキーが押されたときに閉じる
		finish();
	}

	@Override
	public void onDestroy() {
		// A pending timeout would otherwise hold the finished activity until it runs.
		timeoutTimer.cancel();
		super.onDestroy();
	}
}
