/*
 * Holds fixed arrays of attribute ids for obtainStyledAttributes, whose returned TypedArray is
 * indexed by position in the array passed, so each entry's position matters. The ids within each
 * array are in ascending order, as obtainStyledAttributes expects.
 */
package com.galbetia.audiofxwidget;

/* Attribute id arrays used with obtainStyledAttributes(). */
public final class AttrIds
{

	public final static int[] radioAttrs = {
		R.attr.checkedButton,
		R.attr.buttonDrawable,
	};
	public final static int[] disabledAlphaAttrs = {
		android.R.attr.disabledAlpha
	};

	private static int[] attrIdsQuintet = {
		2130771968,
		2130771969,
		2130771970,
		2130771971,
		2130771972,
	};

	public final static int[] progressBarAttrs = {
		android.R.attr.maxWidth,
		android.R.attr.maxHeight,
		android.R.attr.max,
		android.R.attr.progress,
		android.R.attr.secondaryProgress,
		android.R.attr.progressDrawable,
		android.R.attr.minWidth,
		android.R.attr.minHeight,
	};

	public final static int[] seekBarAttrs = {
		android.R.attr.thumb,
		android.R.attr.thumbOffset,
	};
}
