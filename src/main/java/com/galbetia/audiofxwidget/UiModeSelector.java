/*
 * Lets the user choose between the toggle and dialog UI modes with the RadioSelector dialog. Radio
 * clicks do nothing beyond changing the checked button; the left button, labelled OK, stores the
 * choice, broadcasts the change and returns RESULT_OK with the value, while the right button,
 * labelled Cancel, returns RESULT_CANCELED. With no default item, the OK button is never disabled.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UiModeSelector extends RadioSelector {
	private String currentValue;

	@Override
	protected final int getDialogTimeout(Context context) {
		// A zero timeout is passed to the base class's DelayedTask for this dialog.
		return 0;
	}
	@Override
	protected final void previewValue(String mode) {
		/* NOP */
	}
	@Override
	protected final boolean isWideLayout() {
		return true;
	}
	@Override
	protected final int getTitleIconResId() {
		return 0;
	}
	@Override
	protected final int getTitleResId() {
		return R.string.ui_mode_title;
	}
	@Override
	protected final void confirmValue(String value) {
		// The selected value is ignored here; cancelling stores nothing.
		setResult(RESULT_CANCELED, null);
	}
	@Override
	protected final void saveValue(String value) {
		// Stores the checked mode and returns it in the "param" extra; Settings reads the stored
		// preference in onResume, so its summary updates on return.
		WidgetUtils.putPreference(this, "ui_mode", value);
		WidgetUtils.sendAction(this, "com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED");
		Intent intent = new Intent();
		intent.putExtra("param", value);
		setResult(RESULT_OK, intent);
	}
	@Override
	protected final int getLeftButtonTextResId() {
		return R.string.ok;
	}
	@Override
	protected final int getRightButtonTextResId() {
		return R.string.cancel;
	}
	@Override
	protected final int getLayoutResId() {
		return R.layout.uimode_selector;
	}
	@Override
	protected final int[] getOptionIds() {
		int[] ids = { R.id.uimode_toggle,
			R.id.uimode_dialog,
		};
		return ids;
	}
	@Override
	protected final int getFallbackId() {
		return R.id.uimode_toggle;
	}
	@Override
	protected final int getDefaultId() {
		// Zero tells the base class there is no default item, so refreshSelection always enables
		// the OK button.
		return 0;
	}
	@Override
	protected final int getValuesArrayId() {
		return R.array.ui_mode_values;
	}
	@Override
	protected final int getEntriesArrayId() {
		return R.array.ui_mode_entries;
	}
	@Override
	protected final String getCurrentValue() {
		return currentValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		// Must be read before super.onCreate, which checks the radio button whose value equals
		// getCurrentValue.
		currentValue = WidgetUtils.getPreference(this, "ui_mode");
		super.onCreate(savedInstanceState);
	}
}
