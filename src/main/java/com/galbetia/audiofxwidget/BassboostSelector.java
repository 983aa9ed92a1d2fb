/*
 * Bass boost strength dialog built on SeekbarSelector: slider changes, the reset and the start
 * value are each sent to the Controller service as ACTION_CHANGE_BASSBOOST with one integer.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.os.Bundle;

public class BassboostSelector extends SeekbarSelector {
	private int strength;

	@Override
	public final int getTitleResId() {
		return R.string.bassboost_selector_label;
	}

	@Override
	public final int getDialogTimeout(Context ctxt) {
		return Integer.parseInt(WidgetUtils.getPreference(ctxt, "dialog_timeout"));
	}

	@Override
	protected final void applyValue(int progress) {
		WidgetUtils.sendIntParam(this, Controller.ACTION_CHANGE_BASSBOOST, progress);
	}

	@Override
	protected final int getInitialValue() {
		return strength;
	}

	@Override
	protected final void resetValue() {
		// Reset sends strength 0 rather than the strength read at dialog start.
		WidgetUtils.sendIntParam(this, Controller.ACTION_CHANGE_BASSBOOST, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		// Read before super.onCreate, so getInitialValue already returns it if the base class asks
		// for it during creation.
		strength = BassBoostController.getBassStrength(this);
		super.onCreate(savedInstanceState);
		
		// Sends the stored strength to the service again once the dialog is set up.
		WidgetUtils.sendIntParam(this, Controller.ACTION_CHANGE_BASSBOOST, strength);
	}
}
