/*
 * Builds a themed dialog of radio buttons whose options, labels, values and button actions all
 * come from a subclass through the abstract hooks. onCreate sizes the window, captions each radio
 * button from the entries array, checks the one matching getCurrentValue and wires every button to
 * onClick. A radio click previews its value and calls schedule on the timeout handler, the left
 * footer button saves, and the right footer button confirms; both then finish. Option ids and the
 * values array are matched by index in getValueForId, so the two must stay in the same order.
 * Subclasses must make getCurrentValue ready before calling super.onCreate, because onCreate reads
 * it.
 */
package com.galbetia.audiofxwidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public abstract class RadioSelector extends Activity implements View.OnClickListener {
	/* view references */
	private RadioButton[] radioButtons;
	/**
	 * Either footer button may be absent from the layout, in which case findViewById leaves the
	 * field null; every use checks for null first.
	 */
	private Button leftButton;
	private Button rightButton;
	/* timeout-related */
	private DelayedTask timeoutHandler = null;
	/**
	 * The runnable is built once with this activity and handed to the DelayedTask that onCreate
	 * creates.
	 */
	private Runnable timeoutTask = new RadioFinisher(this); /* passes 'this' */

	/* Subclasses implement these methods to customize the dialog. */
	protected abstract int getDialogTimeout(Context context);
	protected abstract boolean isWideLayout();
	protected abstract int getTitleIconResId();
	protected abstract int getTitleResId();
	protected abstract void previewValue(String value);
	protected abstract void confirmValue(String value);
	protected abstract void saveValue(String value);
	protected abstract int getLayoutResId();
	protected abstract int getEntriesArrayId();
	protected abstract int getValuesArrayId();
	/**
	 * Each id here pairs by position with the string at the same index of the getValuesArrayId
	 * array, and getFallbackId must be one of these ids or the lookup never returns.
	 */
	protected abstract int[] getOptionIds();
	protected abstract int getFallbackId();
	/**
	 * Returning 0 means there is no default item; refreshSelection and the left-button branch of
	 * onClick then skip all default handling.
	 */
	protected abstract int getDefaultId();
	protected abstract int getLeftButtonTextResId();
	protected abstract int getRightButtonTextResId();
	protected abstract String getCurrentValue();


	/**
	 * Scans the option ids for selectedId and returns the value at the same index. For example,
	 * with ids {A, B, C} and values {"x", "y", "z"}, passing B returns "y". An unknown id, such as
	 * the -1 a RadioGroup reports when nothing is checked, is swapped for getFallbackId and the
	 * scan runs again.
	 */
	protected final String getValueForId(int selectedId) {
		while (true) {
			int[] ids = getOptionIds();
			String[] values = getResources().getStringArray(getValuesArrayId());
			for (int i = 0; i < ids.length; i++) {
				if (selectedId == ids[i]) {
					return values[i];
				}
			}
			/* when nothing is found, replace 'selectedId' with 'fallbackId'
			 * and try it again. */
			selectedId = getFallbackId();
		}
	}


	/**
	 * Keeps the left button in step with the selection. When a default item exists and value
	 * equals that item's value, the default radio button is checked and the left button is
	 * disabled, since pressing it would change nothing. Any other value enables the button.
	 * Without a left button nothing is done.
	 */
	private void refreshSelection(String value) {
		/* if the default item is active, check it and make the
		 * left button disabled. */
		if (leftButton != null) {
			int defaultId = getDefaultId();
			if (defaultId != 0 && value.equals(getValueForId(defaultId))) {
				((RadioButton) findViewById(defaultId)).setChecked(true);
				leftButton.setEnabled(false);
			} else {
				leftButton.setEnabled(true);
			}
		}
	}


	/* Handles the footer buttons and the radio buttons. */
	@Override
	public void onClick(View view) {
		/* preparation */
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The value of the currently checked button is read before dispatching, so both footer
		// branches act on the selection as it stands at the moment of the click.
		String mode = getValueForId(radioGroup.getCheckedRadioButtonId());

		if (leftButton != null && view == leftButton) {
			saveValue(mode);
			// After saving, the dialog is shown on the default item; with no default (id 0) this
			// step is skipped.
			if (getDefaultId() != 0) {
				refreshSelection(getValueForId(getDefaultId()));
			}
			finish();
		} else if (rightButton != null && view == rightButton) {
			confirmValue(mode);
			refreshSelection(mode);
			finish();
		} else {/* when one of the radio buttons is clicked */
			// radioButtons was filled in child order in onCreate, so index i here refers to the
			// same child.
			int childCount = radioGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (view == radioButtons[i]) {
					mode = getValueForId(radioButtons[i].getId());
					previewValue(mode);
					refreshSelection(mode);
					// Each preview calls schedule on the handler built from timeoutTask and
					// getDialogTimeout, so every radio click resets the dialog's timing.
					timeoutHandler.schedule();
					break;
				}
			}
		}
	}/* end function onClick(View) */


	/*
	 * function onCreate(Bundle)
	 *
	 * Each RadioButton of the radio group is stored in 'radioButtons',
	 * captioned with the entry that belongs to its ID and checked
	 * when its value is the current one.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Drawing of the dialog */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutResId());

		int id = getTitleIconResId();
		if (id != 0) {
			((ImageView) findViewById(R.id.title_icon)).setImageResource(id);
		} else {
			((ImageView) findViewById(R.id.title_icon)).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.title_text)).setText(getTitleResId());

		/* Decide the main body width of the dialog from the device's display size */
		float widthMultiplier = isWideLayout() ? 0.85f : 0.75f;
		// Landscape always uses 0.6 of the display width; portrait uses 0.85 for a wide layout and
		// 0.75 otherwise. For example, a 1080-pixel portrait display gives 918 pixels when wide
		// and 810 when not.
		Display display = getWindowManager().getDefaultDisplay();
		float baseWidth = display.getWidth();
		float multiplier;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			multiplier = 0.6f;
		} else {
			multiplier = widthMultiplier;
		}
		getWindow().setLayout((int) (baseWidth * multiplier), WindowManager.LayoutParams.WRAP_CONTENT);

		/* initialization of radio button */
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		int count = radioGroup.getChildCount();
		// The array is sized from the group's children, so every child of the radio group must be
		// a RadioButton or the cast below throws.
		radioButtons = new RadioButton[count];
		for (int i = 0; i < count; i++) {
			radioButtons[i] = (RadioButton) radioGroup.getChildAt(i);

			String entry = getValueForId(radioButtons[i].getId());
			int entriesArrayId = getEntriesArrayId();
			int valuesArrayId = getValuesArrayId();
			// The caption is the label from the entries array that lookupLabel pairs with this
			// button's value.
			radioButtons[i].setText(WidgetUtils.lookupLabel(this, entriesArrayId, valuesArrayId, entry));
			// Only the button whose value equals the current value is checked; if the current
			// value matches none, all stay unchecked.
			radioButtons[i].setChecked(entry.equals(getCurrentValue()));
			radioButtons[i].setOnClickListener(this);
		}

		leftButton = (Button) findViewById(R.id.footer_left);
		if (leftButton != null) {
			leftButton.setText(getLeftButtonTextResId());
			leftButton.setOnClickListener(this);
		}
		rightButton = (Button) findViewById(R.id.footer_right);
		if (rightButton != null) {
			rightButton.setText(getRightButtonTextResId());
			rightButton.setOnClickListener(this);
		}

		/* setting of 'timeoutHandler' */
		timeoutHandler = new DelayedTask(timeoutTask, getDialogTimeout(this));

		/* If the current setting is made to the default item, */
		/* make the "OFF" button disabled, because in this case */
		/* pressing the button does nothing. */
		refreshSelection(getCurrentValue());
	}


	/* Close the dialog when the user leaves it. */
	@Override
	public void onUserLeaveHint() {
		finish();
	}
}
