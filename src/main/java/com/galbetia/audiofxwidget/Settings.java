/*
 * Shows the settings screen: items for UI mode, dialog timeout, theme, transparency and restoring
 * defaults, grouped under three category headers. Clicking an item opens the matching dialog; UI
 * mode, timeout and restore dialogs are started for a result, while theme and transparency dialogs
 * are started in a new task and this screen finishes. onResume reads each preference and shows its
 * label, so values changed in a child dialog appear on return. Only a confirmed restore of
 * defaults closes this screen from onActivityResult.
 */
package com.galbetia.audiofxwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Settings extends Activity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult; only REQUEST_RESTORE_DEFAULTS is acted on
	 * when a result comes back.
	 */
	private final int REQUEST_UI_MODE = 1;
	private final int REQUEST_DIALOG_TIMEOUT = 2;
	private final int REQUEST_RESTORE_DEFAULTS = 3;

	private LinearLayout uiModeItem, dialogTimeoutItem, restoreDefaultsItem;
	private TextView uiModeValue, dialogTimeoutTitle, dialogTimeoutValue;
	private LinearLayout themeItem;
	private TextView themeValue;
	private LinearLayout transparencyItem;
	private TextView transparencyValue;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled result, or an OK result for any other request, leaves the screen open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_RESTORE_DEFAULTS:
				finish();
				break;
			default:
				break;
			}
		}/* end if()-statement */
	}

	@Override
	public void onClick(View view) {
		if (view == uiModeItem) {
			Intent intent = new Intent(this, UiModeSelector.class);
			startActivityForResult(intent, REQUEST_UI_MODE);
		} else if (view == dialogTimeoutItem) {
			Intent intent = new Intent(this, DialogTimeoutSelector.class);
			startActivityForResult(intent, REQUEST_DIALOG_TIMEOUT);
		} else if (view == themeItem) {
			Intent intent = new Intent(this, ThemeSelector.class);
			// The theme and transparency dialogs run in a new task and this screen finishes right
			// after, so it is not present when those dialogs close.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else if (view == transparencyItem) {
			Intent intent = new Intent(this, TransparencySelector.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else if (view == restoreDefaultsItem) {
			// RestoreDefaults answers RESULT_OK only when the user confirms, and onActivityResult
			// then closes this screen.
			Intent intent = new Intent(this, RestoreDefaults.class);
			startActivityForResult(intent, REQUEST_RESTORE_DEFAULTS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		super.onCreate(savedInstanceState);

		/* Drawing of the dialog */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);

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

		((ImageView) findViewById(R.id.title_icon)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.settings_title);


		LinearLayout categoryTitle;
		categoryTitle = (LinearLayout) findViewById(R.id.ui_category);
		((TextView) categoryTitle.findViewById(R.id.title_text)).setText(R.string.ui_category);

		uiModeItem = (LinearLayout) findViewById(R.id.ui_mode_selector);
		uiModeItem.setOnClickListener(this);
		((TextView) uiModeItem.findViewById(R.id.title_text)).setText(R.string.ui_mode_title);
		uiModeValue = (TextView) uiModeItem.findViewById(R.id.secondary_text);

		dialogTimeoutItem = (LinearLayout) findViewById(R.id.dialog_timeout_selector);
		dialogTimeoutItem.setOnClickListener(this);
		dialogTimeoutTitle = (TextView) dialogTimeoutItem.findViewById(R.id.title_text);
		dialogTimeoutTitle.setText(R.string.dialog_timeout_title);
		dialogTimeoutValue = (TextView) dialogTimeoutItem.findViewById(R.id.secondary_text);

		categoryTitle = (LinearLayout) findViewById(R.id.design_category);
		((TextView) categoryTitle.findViewById(R.id.title_text)).setText(R.string.design_category);

		themeItem = (LinearLayout) findViewById(R.id.theme_selector);
		themeItem.setOnClickListener(this);
		((TextView) themeItem.findViewById(R.id.title_text)).setText(R.string.theme_selector_title);
		themeValue = (TextView) themeItem.findViewById(R.id.secondary_text);

		transparencyItem = (LinearLayout) findViewById(R.id.transparency_selector);
		transparencyItem.setOnClickListener(this);
		((TextView) transparencyItem.findViewById(R.id.title_text)).setText(R.string.transparency_selector_title);
		transparencyValue = (TextView) transparencyItem.findViewById(R.id.secondary_text);

		categoryTitle = (LinearLayout) findViewById(R.id.initialize_category);
		((TextView) categoryTitle.findViewById(R.id.title_text)).setText(R.string.initialize_category);

		restoreDefaultsItem = (LinearLayout) findViewById(R.id.restore_defaults);
		restoreDefaultsItem.setOnClickListener(this);
		((TextView) restoreDefaultsItem.findViewById(R.id.title_text)).setText(R.string.restore_defaults_title);
		((TextView) restoreDefaultsItem.findViewById(R.id.secondary_text)).setText(R.string.restore_defaults_summary);
	}

	@Override
	protected void onResume() {
		// All the summary labels are refreshed here instead of in onCreate, so they reflect
		// changes made by a child dialog when this screen returns to the foreground.
		super.onResume();
		/* setup the ui mode item */
		String uiMode = WidgetUtils.getPreference(this, "ui_mode");
		CharSequence label = WidgetUtils.lookupLabel(this,
				R.array.ui_mode_entries,
				R.array.ui_mode_values,
				uiMode
				);
		uiModeValue.setText(label);
		/* setup the dialog timeout item */
		String timeout = WidgetUtils.getPreference(this, "dialog_timeout");
		label = WidgetUtils.lookupLabel(this,
				R.array.dialog_timeout_entries,
				R.array.dialog_timeout_values,
				timeout
				);
		dialogTimeoutValue.setText(label);
		// The timeout item is enabled only when the UI mode preference is exactly "dialog"; any
		// other mode disables it and switches its texts to the inverse colours.
		if (uiMode.equals("dialog")) {
			dialogTimeoutItem.setEnabled(true);
			dialogTimeoutTitle.setTextColor(getResources().getColor(R.color.foreColor));
			dialogTimeoutValue.setTextColor(getResources().getColor(R.color.foreColorSecondary));
		} else {
			dialogTimeoutItem.setEnabled(false);
			dialogTimeoutTitle.setTextColor(getResources().getColor(R.color.foreColorInverse));
			dialogTimeoutValue.setTextColor(getResources().getColor(R.color.foreColorSecondaryInverse));
		}
		/* setup the theme item */
		label = WidgetUtils.lookupLabel(this,
				R.array.theme_entries,
				R.array.theme_values,
				WidgetUtils.getPreference(this, "theme")
				);
		themeValue.setText(label);
		/* setup the transparency item */
		label = WidgetUtils.lookupLabel(this,
				R.array.transparency_entries,
				R.array.transparency_values,
				WidgetUtils.getPreference(this, "transparency")
				);
		transparencyValue.setText(label);
	}

	/* The settings stay open when the user leaves them. */
	@Override
	public void onUserLeaveHint() {
		/* NOP */
	}
}
