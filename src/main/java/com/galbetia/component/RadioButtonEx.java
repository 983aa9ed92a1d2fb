/*
 * Radio button that, once checked, cannot be unchecked by clicking it again; only the group or
 * code can clear it.
 */
package com.galbetia.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.galbetia.audiofxwidget.AttrIds;
import com.galbetia.audiofxwidget.R;

public class RadioButtonEx extends CompoundButton {
	public RadioButtonEx(final Context context, final AttributeSet attrs) {
		// Delegates to the three-argument constructor with the custom style, then reads index 1 of
		// the attribute pair as the button drawable; without one the default drawable stays.
		this(context, attrs, R.attr.ColorRadioButtonStyle);
		final TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.radioAttrs, R.attr.ColorRadioButtonStyle, 0);
		final Drawable drawable = attributes.getDrawable(1);
		if (drawable != null) {
			setButtonDrawable(drawable);
		}
		attributes.recycle();
	}

	public RadioButtonEx(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle() {
		// we override to prevent toggle when the radio is already checked
		if (!isChecked()) {
			super.toggle();
		}
	}
}
