/*
 * The saved view state of a VerticalProgressBar: its progress and secondary progress. The class
 * has this very name because SavedStateCreator builds it under it.
 */
package com.galbetia.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class VerticalProgressBar$SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	int progress;
	int secondaryProgress;

	VerticalProgressBar$SavedState(final Parcelable superState) {
		super(superState);
	}

	VerticalProgressBar$SavedState(final Parcel in) {
		super(in);
		progress = in.readInt();
		secondaryProgress = in.readInt();
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(progress);
		out.writeInt(secondaryProgress);
	}
}
