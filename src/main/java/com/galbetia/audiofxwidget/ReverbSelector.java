/*
 * Lets the user choose a reverb preset from seven fixed radio options through the RadioSelector
 * dialog. Every preview, confirm and reset is sent as a CHANGE_REVERB action carrying a value
 * string, so the effect changes as soon as a button is clicked. The left button, labelled off,
 * always sends the value of the "none" option, and the right button closes after sending the
 * selected value.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.os.Bundle;

public class ReverbSelector extends RadioSelector {
	private String currentValue;

	@Override
	protected final int getDialogTimeout(Context context) {
		// The stored timeout is kept as text, so Integer.parseInt throws NumberFormatException if
		// the preference is not a decimal integer.
		return Integer.parseInt(WidgetUtils.getPreference(context, "dialog_timeout"));
	}
	@Override
	protected final void previewValue(String mode) {
		WidgetUtils.sendStringParam(this, "com.galbetia.audiofxwidget.action.CHANGE_REVERB", mode);
	}
	@Override
	protected final boolean isWideLayout() {
		return false;
	}
	@Override
	protected final int getTitleIconResId() {
		return R.drawable.ic_dialog_effect;
	}
	@Override
	protected final int getTitleResId() {
		return R.string.reverb_selector_title;
	}
	@Override
	protected final void confirmValue(String value) {
		WidgetUtils.sendStringParam(this, "com.galbetia.audiofxwidget.action.CHANGE_REVERB", value);
	}
	@Override
	protected final void saveValue(String value) {
		// The passed value is ignored: the off button always switches the reverb to the value that
		// the reverb_none option maps to.
		String defaultValue = getValueForId(R.id.reverb_none);
		WidgetUtils.sendStringParam(this, "com.galbetia.audiofxwidget.action.CHANGE_REVERB", defaultValue);
	}
	@Override
	protected final int getLeftButtonTextResId() {
		return R.string.off;
	}
	@Override
	protected final int getRightButtonTextResId() {
		return R.string.close;
	}
	@Override
	protected final int getLayoutResId() {
		return R.layout.reverb_selector;
	}
	@Override
	protected final int[] getOptionIds() {
		int[] ids = { R.id.reverb_none,
			R.id.reverb_smallroom,
			R.id.reverb_mediumroom,
			R.id.reverb_largeroom,
			R.id.reverb_mediumhall,
			R.id.reverb_largehall,
			R.id.reverb_plate
		};
		return ids;
	}
	@Override
	protected final int getFallbackId() {
		return R.id.reverb_none;
	}
	@Override
	protected final int getDefaultId() {
		return R.id.reverb_none;
	}
	@Override
	protected final int getValuesArrayId() {
		return R.array.reverb_values;
	}
	@Override
	protected final int getEntriesArrayId() {
		return R.array.reverb_entries;
	}
	@Override
	protected final String getCurrentValue() {
		return currentValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		// currentValue must be set before super.onCreate, because the base class reads
		// getCurrentValue while checking the matching radio button.
		currentValue = ReverbController.getReverbMode(this);
		super.onCreate(savedInstanceState);
		// Sends the current mode once after the dialog is built, so the effect matches the option
		// shown as checked.
		WidgetUtils.sendStringParam(this, "com.galbetia.audiofxwidget.action.CHANGE_REVERB", currentValue);
	}
}
