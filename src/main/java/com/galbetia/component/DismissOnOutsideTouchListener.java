/*
 * Dismisses the helper's popup when a touch lands outside it, and reports the event as consumed
 * only in that case.
 */
package com.galbetia.component;

import android.view.MotionEvent;
import android.view.View;

/** listener for dismiss on outside touch */
final class DismissOnOutsideTouchListener implements View.OnTouchListener {

	/** popup window helper owner */
	private PopupWindowHelper owner;

	/**
	 * creates the listener for the given helper
	 * @param popupWindowHelper popup window helper owning the popup
	 */
	DismissOnOutsideTouchListener(PopupWindowHelper popupWindowHelper) {
		owner = popupWindowHelper;
	}

	/**
	 * verify if user tap outside popup window, dismiss it.
	 * @param view Popup view object
	 * @param event event trigger object
	 * @return true if the popup was dismissed, false if not
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean ret = false;

		// Any other action, such as a press inside the popup, returns false so the view handles it
		// as usual.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popup.dismiss();
			ret = true;
		}
		return ret;
	}

}
