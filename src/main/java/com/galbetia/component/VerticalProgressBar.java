/*
 * Progress bar that fills from the bottom up. It reads max, progress, secondaryProgress,
 * progressDrawable and the size limits through AttrIds.progressBarAttrs, draws the progress drawable
 * at a level of progress / max (a vertical clip drawable shows the filled part), keeps a preset
 * progress that a caller may show later, and saves and restores its progress with the view state.
 * A change made off the UI thread is posted through a ProgressRunnable.
 */
package com.galbetia.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.galbetia.audiofxwidget.AttrIds;

public class VerticalProgressBar extends View {
	private int maxWidth;
	private int maxHeight;
	private int max;
	private int progress;
	private int secondaryProgress;
	private int presetProgress;
	private int minWidth;
	private int minHeight;
	private Drawable progressDrawable;
	// a used ProgressRunnable, kept for the next post
	ProgressRunnable refreshProgressRunnable;

	public VerticalProgressBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.progressBarAttrs, defStyle, 0);
		maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
		maxHeight = a.getDimensionPixelSize(1, Integer.MAX_VALUE);
		max = a.getInt(2, 100);
		progress = Math.max(0, Math.min(max, a.getInt(3, 0)));
		secondaryProgress = Math.max(0, Math.min(max, a.getInt(4, 0)));
		progressDrawable = a.getDrawable(5);
		minWidth = a.getDimensionPixelSize(6, 0);
		minHeight = a.getDimensionPixelSize(7, 0);
		a.recycle();
		refreshProgress(progress, secondaryProgress, false);
	}

	public final synchronized int getMax() {
		return max;
	}

	public final synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		if (max != this.max) {
			this.max = max;
			if (progress > max) {
				progress = max;
			}
			refreshProgressLater(progress, secondaryProgress, false);
		}
	}

	public final void setMaxValue(final int max) {
		setMax(max);
	}

	public final synchronized int getProgress() {
		return progress;
	}

	public final int getValue() {
		return getProgress();
	}

	public final void setProgress(final int progress) {
		setProgress(progress, false);
	}

	public final void setValue(final int progress) {
		setProgress(progress, false);
	}

	final synchronized void setProgress(int progress, final boolean fromUser) {
		progress = Math.max(0, Math.min(max, progress));
		if (progress != this.progress) {
			this.progress = progress;
			refreshProgressLater(progress, secondaryProgress, fromUser);
		}
	}

	public final int getPresetProgress() {
		return presetProgress;
	}

	public final void setPresetProgress(final int presetProgress) {
		this.presetProgress = presetProgress;
	}

	private void refreshProgressLater(final int progress, final int secondaryProgress, final boolean fromUser) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshProgress(progress, secondaryProgress, fromUser);
		} else {
			ProgressRunnable r = refreshProgressRunnable;
			if (r != null) {
				refreshProgressRunnable = null;
				r.update(progress, secondaryProgress, fromUser);
			} else {
				r = new ProgressRunnable(this, progress, secondaryProgress, fromUser);
			}
			post(r);
		}
	}

	/** Shows the given progress and reports it to onProgressChanged as a fraction of max. */
	final synchronized void refreshProgress(final int progress, final int secondaryProgress, final boolean fromUser) {
		final float scale = max > 0 ? (float) progress / max : 0;
		if (progressDrawable != null) {
			progressDrawable.setLevel((int) (scale * 10000));
		}
		onProgressChanged(scale, fromUser);
		invalidate();
	}

	/** Called with each shown change; the seek bar subclasses follow it. */
	void onProgressChanged(final float progress, final boolean fromUser) {
	}

	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (progressDrawable != null) {
			progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
					getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			progressDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width = Math.max(minWidth, Math.min(maxWidth, getSuggestedMinimumWidth()));
		final int height = Math.max(minHeight, Math.min(maxHeight, getSuggestedMinimumHeight()));
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.progress = progress;
		state.secondaryProgress = secondaryProgress;
		return state;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		final SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		secondaryProgress = saved.secondaryProgress;
		setProgress(saved.progress, false);
	}

	/** The saved view state: the progress and the secondary progress. */
	static final class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		int progress;
		int secondaryProgress;

		SavedState(final Parcelable superState) {
			super(superState);
		}

		SavedState(final Parcel in) {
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
}
