/*
 * Rebuilds VerticalProgressBar.SavedState objects from a Parcel so Android can restore the saved
 * view state.
 */
package com.galbetia.component;

import android.os.Parcel;
import android.os.Parcelable;

/** creates SavedState instances from a Parcel */
final class SavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		// The array has the SavedState element type, so callers can cast the result to that type.
		return new VerticalProgressBar.SavedState[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new VerticalProgressBar.SavedState(parcel);
	}
}
