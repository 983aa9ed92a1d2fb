/*
 * Keeps a RadioGroupEx to one checked button: on a change it did not cause, it unchecks the
 * previous button under ignoreChange and then records the changed button's id.
 */
package com.galbetia.component;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private RadioGroupEx group;

	CheckedChangeListener(final RadioGroupEx group) {
		this.group = group;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (!group.ignoreChange) {
			group.ignoreChange = true;
			if (group.checkedId != -1) {
				group.setChildChecked(group.checkedId, false);
			}
			group.ignoreChange = false;
			group.checkedId = buttonView.getId();
		}
	}
}
