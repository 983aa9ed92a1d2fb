/*
 * Dialog for choosing the dialog timeout, built on RadioSelector: it provides the title, layout,
 * the five option button ids and the value and entry arrays, and stores the chosen value. The
 * value stored in the "dialog_timeout" preference is read before the base class is created, and a
 * saved choice is written to that preference, announced to the service, and returned to the caller
 * as "param".
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DialogTimeoutSelector extends RadioSelector {
    
    private String selectedTimeout;

	@Override
	protected final int getTitleResId() {
		return R.string.dialog_timeout_title;
	}

	@Override
	protected final int getTitleIconResId() {
		return 0;
	}
	
	@Override
	protected final int getLayoutResId() {
		return R.layout.dialogtimeout_selector;
	}

	@Override
	protected final boolean isWideLayout() {
		return true;
	}

	@Override
	protected final String getCurrentValue() {
		return selectedTimeout;
	}

	@Override
	protected final int[] getOptionIds() {
		int[] buttonIds = {R.id.timeout_1sec5, R.id.timeout_3sec,
				R.id.timeout_15sec, R.id.timeout_1min, R.id.timeout_infinite};
		return buttonIds;
	}

	@Override
	protected final int getValuesArrayId() {
		return R.array.dialog_timeout_values;
	}

	@Override
	protected final int getEntriesArrayId() {
		return R.array.dialog_timeout_entries;
	}
	
	@Override
	protected final int getFallbackId() {
		// Option checked when the stored value matches none of the buttons.
		return R.id.timeout_3sec;
	}
	
	@Override
	protected final int getDefaultId() {
		return 0;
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
    protected final int getDialogTimeout(Context context) {
            // Returns 0, unlike BassboostSelector, which reads the "dialog_timeout" preference.
            return 0;
    }
	
	@Override
	protected final void previewValue(String value) { }

	@Override
	protected final void saveValue(String value) {
		WidgetUtils.putPreference(this, "dialog_timeout", value);
		// The preference is written before the broadcast, so anything reacting to
		// ACTION_CHANGE_PREFERENCES reads the new value.
		WidgetUtils.sendAction(this, Controller.ACTION_CHANGE_PREFERENCES);
		Intent intent = new Intent();
		intent.putExtra("param", value);
		// The result intent carries the new value under "param" for the caller.
		setResult(RESULT_OK, intent);
	}

	@Override
	protected final void confirmValue(String value) {
		//Cancelled
		setResult(RESULT_CANCELED, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(WidgetUtils.getThemeStyle(this));
		// Read before super.onCreate, so getCurrentValue already returns it if the base class asks
		// for it during creation.
		selectedTimeout =  WidgetUtils.getPreference(this, "dialog_timeout");
        super.onCreate(savedInstanceState);
	}
}
