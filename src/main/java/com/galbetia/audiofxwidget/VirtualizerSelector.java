/*
 * Adjusts virtualizer strength through the SeekbarSelector dialog, sending every position in the 0
 * to 1000 range as a CHANGE_VIRTUALIZER action with an integer strength. The off button sends
 * strength 0, and the dialog timeout is parsed from the "dialog_timeout" preference.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.os.Bundle;

public class VirtualizerSelector extends SeekbarSelector {
	private int currentValue;

	@Override
	public final int getTitleResId() {
		return R.string.virtualizer_selector_label;
	}

	@Override
	public final int getDialogTimeout(Context context) {
		return Integer.parseInt(
				WidgetUtils.getPreference(context, "dialog_timeout")
				);
	}

	@Override
	protected final void applyValue(int strength) {
		WidgetUtils.sendIntParam(this, "com.galbetia.audiofxwidget.action.CHANGE_VIRTUALIZER", strength);
	}

	@Override
	protected final int getInitialValue() {
		return currentValue;
	}

	@Override
	protected final void resetValue() {
		WidgetUtils.sendIntParam(this, "com.galbetia.audiofxwidget.action.CHANGE_VIRTUALIZER", 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		// Loaded before super.onCreate, because the base class reads getInitialValue to place the
		// seek bar.
		currentValue = VirtualizerController.loadStrength(this);
		super.onCreate(savedInstanceState);
		// Resends the loaded strength once the dialog is built, so the effect matches the position
		// shown.
		WidgetUtils.sendIntParam(this, "com.galbetia.audiofxwidget.action.CHANGE_VIRTUALIZER", currentValue);
	}
}
