/*
 * Vertical progress bar with a thumb that a touch drags: the top end is max, the bottom end 0. It
 * reads the thumb and its offset through AttrIds.seekBarAttrs and the disabled alpha through
 * AttrIds.disabledAlphaAttrs. A touch calls onStartTracking, then each move sets the progress from
 * the touch's height, which reaches onProgressChanged with fromUser true.
 */
package com.galbetia.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galbetia.audiofxwidget.AttrIds;

public abstract class AbsVerticalSeekBar extends VerticalProgressBar {
	private Drawable thumb;
	private int thumbOffset;
	private float disabledAlpha;
	private float scale;

	public AbsVerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.seekBarAttrs, defStyle, 0);
		thumb = a.getDrawable(0);
		thumbOffset = a.getDimensionPixelOffset(1, 0);
		a.recycle();
		a = context.obtainStyledAttributes(attrs, AttrIds.disabledAlphaAttrs, defStyle, 0);
		disabledAlpha = a.getFloat(0, 0.5f);
		a.recycle();
		setFocusable(true);
	}

	/** Called when a touch on the bar starts. */
	protected void onStartTracking() {
	}

	@Override
	void onProgressChanged(final float progress, final boolean fromUser) {
		scale = progress;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (thumb != null) {
			final int available = getHeight() - getPaddingTop() - getPaddingBottom();
			final int h = thumb.getIntrinsicHeight();
			final int top = getPaddingTop() + (int) ((1 - scale) * available) - h / 2 + thumbOffset;
			thumb.setBounds(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + h);
			thumb.setAlpha(isEnabled() ? 255 : (int) (255 * disabledAlpha));
			thumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onStartTracking();
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(event.getAction() == MotionEvent.ACTION_MOVE);
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		return true;
	}

	private void trackTouch(final MotionEvent event) {
		final int available = getHeight() - getPaddingTop() - getPaddingBottom();
		float position = available > 0 ? 1 - (event.getY() - getPaddingTop()) / available : 0;
		position = Math.max(0, Math.min(1, position));
		setProgress(Math.round(position * getMax()), true);
	}
}
