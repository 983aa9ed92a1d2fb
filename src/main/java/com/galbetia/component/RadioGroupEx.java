/*
 * Vertical LinearLayout that keeps at most one RadioButtonEx child checked and records its id in
 * checkedId. The id can come from index 0 of the attribute pair in XML, from a child added already
 * checked, or from a click handled by CheckedChangeListener, which the hierarchy listener attaches
 * to each added button. ignoreChange is raised while the group unchecks the old button, so that
 * callback does not overwrite checkedId.
 */
package com.galbetia.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galbetia.audiofxwidget.AttrIds;
import com.galbetia.audiofxwidget.R;

public class RadioGroupEx extends LinearLayout {
	// holds the checked id; the selection is empty by default
	int checkedId = -1;

	/**
	 * Falls back to WRAP_CONTENT when width or height is missing, so child buttons may omit
	 * layout_width and layout_height in XML.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}

		public LayoutParams(final Context c, final AttributeSet attrs) {
			super(c, attrs);
		}

		@Override
		protected void setBaseAttributes(final TypedArray a, final int widthAttr, final int heightAttr) {
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}

	private HierarchyChangeListener hierarchyListener;
	// tracks whether we are protecting against a child view that wants
	// to set the checked state. Represents a weak lock.
	boolean ignoreChange = false;

	CompoundButton.OnCheckedChangeListener checkedChangeListener;

	public RadioGroupEx(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.radioAttrs, R.attr.ColorRadioButtonStyle, 0);
		// -1 means no initial selection; a resource id makes that button checked once inflation
		// finishes.
		final int value = a.getResourceId(0, -1);
		if (value != -1) {
			checkedId = value;
		}
		setOrientation(VERTICAL);

		a.recycle();

		// initialize
		checkedChangeListener = new CheckedChangeListener(this);
		hierarchyListener = new HierarchyChangeListener(this);
		// Installed through super because this class's own override only sets the delegate.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	/**
	 * Sets the state of a RadioButton without sending out a callback
	 */
	final void setChildChecked(final int button, final boolean state) {
		// Callers raise ignoreChange first, so the change callback from setChecked leaves
		// checkedId alone; ids that match no RadioButtonEx are ignored.
		final View view = findViewById(button);
		if (view != null && view instanceof RadioButtonEx) {
			final RadioButtonEx radioButton = (RadioButtonEx)view;
			radioButton.setChecked(state);
		}
	}

	/**
	 * Returns the identifier of the RadioButton that is selected in this
	 * group.
	 *
	 * @return the unique id of the selected radio button in this group
	 */
	public final int getCheckedId() {
		return checkedId;
	}

	@Override
	public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
		if (child instanceof RadioButtonEx) {
			final RadioButtonEx button = (RadioButtonEx) child;
			if (button.isChecked()) {
				// If the child (to be added) checked, mark it
				// as checked to update the RadioGroup's state
				// and internal tracking of the checked id.
				// ignoreChange is set to ensure
				// that this does not trigger spurious events.
				ignoreChange = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				ignoreChange = false;
				// Adopts the added button's id after the previously checked one was cleared above.
				checkedId = button.getId();
			}
		}
		super.addView(child, index, params);
	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		// Only this group's params are accepted; others are converted through
		// generateLayoutParams.
		return p instanceof RadioGroupEx.LayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new RadioGroupEx.LayoutParams();
	}

	@Override
	public LinearLayout.LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new RadioGroupEx.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// ファイルから読み込んだ時点での checked 状態を反映する
		if (checkedId != -1) {
			// Children exist only once inflation finishes, so the id read in the constructor can
			// only be applied here.
			ignoreChange = true;
			setChildChecked(checkedId, true);
			ignoreChange = false;
		}
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void setOnHierarchyChangeListener(final OnHierarchyChangeListener listener) {
		// the user listener is delegated to our pass-through listener
		hierarchyListener.delegate = listener;
	}
}
