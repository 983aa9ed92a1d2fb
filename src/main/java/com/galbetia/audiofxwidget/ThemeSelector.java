/*
 * Lets the user pick one of nine colour themes from a radio group. Each radio click stores the
 * checked theme in the "theme" preference and broadcasts PREFERENCES_CHANGED at once, and the
 * close button stores the checked theme again before finishing. Theme ids and the theme_values
 * array pair by index, with the green theme as the fallback for any unknown id.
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
import android.widget.TextView;

import com.galbetia.component.RadioButtonEx;
import com.galbetia.component.RadioGroupEx;

public class ThemeSelector extends Activity implements View.OnClickListener {
	/* view references */
	private RadioButtonEx[] radioButtons;
	private Button closeButton;

	/**
	 * The order must match R.array.theme_values, because getThemeValue pairs them by index.
	 */
	private static final int[] themeIds = {
		R.id.theme_red,
		R.id.theme_orange,
		R.id.theme_yellow,
		R.id.theme_green,
		R.id.theme_lightblue,
		R.id.theme_blue,
		R.id.theme_purple,
		R.id.theme_pink,
		R.id.theme_gray,
	};

	/**
	 * Returns the theme value at the index of selectedId in themeIds; an unknown id is replaced by
	 * theme_green and the lookup repeats, so for example an id outside the list yields the green
	 * theme's value.
	 */
	private String getThemeValue(int selectedId) {
		while (true) {
			String[] values = getResources().getStringArray(R.array.theme_values);
			for (int i = 0; i < themeIds.length; i++) {
				if (selectedId == themeIds[i]) {
					return values[i];
				}
			}
			/* when nothing is found, */
			/* replace 'selectedId' with the default option */
			/* and try it again. */
			selectedId = R.id.theme_green;
		}
	}


	/* Handles the close button and the radio buttons. */
	@Override
	public void onClick(View view) {
		/* preparation */
		RadioGroupEx radioGroup = (RadioGroupEx) findViewById(R.id.radiogroup);
		String option;

		// Saves and broadcasts once more before finishing, so the stored theme matches the checked
		// button even if no radio click happened.
		if (view == closeButton) {
			option = getThemeValue(radioGroup.getCheckedId());
			WidgetUtils.putPreference(this, "theme", option);
			WidgetUtils.sendAction(this, "com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED");
			finish();
		} else {/* when one of the radio buttons is clicked */
			int childCount = radioGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (view == radioButtons[i]) {
					// The value comes from the group's checked id rather than the clicked view, so
					// the saved theme is whatever the group reports as checked after the click.
					option = getThemeValue(radioGroup.getCheckedId());
					WidgetUtils.putPreference(this, "theme", option);
					WidgetUtils.sendAction(this, "com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED");
					break;
				}
			}
		}
	}/* end function onClick(View) */


	/*
	 * function onCreate(Bundle)
	 *
	 * Each RadioButtonEx of the radio group is stored in 'radioButtons',
	 * captioned with the theme entry that belongs to its ID and checked
	 * when its value is the current theme.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Drawing of the dialog */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_selector);
		((ImageView) findViewById(R.id.title_icon)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.theme_selector_title);

		/* Decide the main body width of the dialog from the device's display size */
		Display display = getWindowManager().getDefaultDisplay();
		float screenWidth = display.getWidth();
		float widthMultiplier;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			widthMultiplier = 0.6f;
		} else {
			widthMultiplier = 0.75f;
		}
		// Width is 0.6 of the display in landscape and 0.75 in portrait.
		getWindow().setLayout((int) (screenWidth * widthMultiplier), WindowManager.LayoutParams.WRAP_CONTENT);

		/* the preference that is currently in effect */
		String current = WidgetUtils.getPreference(this, "theme");

		/* initialization of radio button */
		RadioGroupEx radioGroup = (RadioGroupEx) findViewById(R.id.radiogroup);
		int count = radioGroup.getChildCount();
		radioButtons = new RadioButtonEx[count];
		for (int i = 0; i < count; i++) {
			radioButtons[i] = (RadioButtonEx) radioGroup.getChildAt(i);

			// Each radio button's id decides its value and its label, so the layout's buttons must
			// carry the ids listed in themeIds.
			String entry = getThemeValue(radioButtons[i].getId());
			radioButtons[i].setText(WidgetUtils.lookupLabel(this,
				R.array.theme_entries,
				R.array.theme_values,
				entry
				));
			/* check the button of the current theme */
			radioButtons[i].setChecked(entry.equals(current));
			radioButtons[i].setOnClickListener(this);
		}

		closeButton = (Button) findViewById(R.id.footer_right);
		closeButton.setText(R.string.close);
		closeButton.setOnClickListener(this);
	}


	/* Close the dialog when the user leaves it. */
	@Override
	public void onUserLeaveHint() {
		finish();
	}
}
