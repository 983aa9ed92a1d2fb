/*
 * Asks the user to confirm resetting every preference to its default. Confirming clears the stored
 * preferences, broadcasts that they changed, sends a second action through sendActionDefault and
 * finishes with RESULT_OK plus an extra; cancelling finishes with RESULT_CANCELED. The launching
 * Settings screen closes itself only on RESULT_OK, so the result code is what ends or keeps that
 * screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class RestoreDefaults extends Activity implements View.OnClickListener {
	private Button restoreButton;
	private Button cancelButton;


	@Override
	public void onClick(View view) {
		// The preferences are cleared before either broadcast, so receivers of these actions read
		// values that are already reset.
		if (view == restoreButton) {
			WidgetUtils.clearPreferences(this);
			WidgetUtils.sendAction(this, "com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED");
			WidgetUtils.sendActionDefault(this, "com.galbetia.audiofxwidget.action.REFURBISH");
			Intent intent = new Intent();
			intent.putExtra("param", "BOOM!");
			// RESULT_OK is what makes Settings.onActivityResult finish the settings screen as
			// well.
			setResult(RESULT_OK, intent);
			finish();
		} else if (view == cancelButton) {
			// Cancelling reports RESULT_CANCELED, so the settings screen that launched this dialog
			// stays open.
			setResult(RESULT_CANCELED, null);
			finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it takes effect for the window and
		// views created afterwards.
		setTheme(WidgetUtils.getThemeStyle(this));
		super.onCreate(savedInstanceState);

		/* Drawing of the dialog */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.restore_defaults);
		((ImageView) findViewById(R.id.title_icon)).setImageResource(android.R.drawable.ic_dialog_alert);
		((TextView) findViewById(R.id.title_text)).setText(R.string.restore_defaults_title);

		/* Decide the main body width of the dialog from the device's display size */
		double widthMultiplier = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) ? 0.88 : 0.55;
		Display display = getWindowManager().getDefaultDisplay();
		double baseWidth = display.getWidth();
		// The width is 0.88 of the display in portrait and 0.55 in landscape; for example, a
		// 1080-pixel portrait display gives 950 pixels after truncation.
		getWindow().setLayout((int) (float) (widthMultiplier * baseWidth), WindowManager.LayoutParams.WRAP_CONTENT);

		/* initialization of button */
		restoreButton = (Button) findViewById(R.id.footer_left);
		restoreButton.setText(R.string.restore);
		restoreButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.footer_right);
		cancelButton.setOnClickListener(this);
	}
}
