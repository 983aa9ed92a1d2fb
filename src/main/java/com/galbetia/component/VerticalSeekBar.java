/*
 * Vertical seek bar that forwards the start of a drag and each progress change to one optional
 * VerticalSeekBarListener, which reads whatever it needs from the bar passed in.
 */
package com.galbetia.component;

import android.content.Context;
import android.util.AttributeSet;

import com.galbetia.audiofxwidget.R;

public class VerticalSeekBar extends AbsVerticalSeekBar {

	private VerticalSeekBarListener listener;

	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.attr.VerticalSeekBarStyle);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void onStartTracking() {
		if (listener != null) {
			listener.onStartTracking(this);
		}
	}

	@Override
	final void onProgressChanged(final float progress, final boolean fromUser) {
		// The parent update runs first, so the listener already sees the new progress.
		super.onProgressChanged(progress, fromUser);
		if (listener != null) {
			listener.onProgressChanged(this);
		}
	}

	public final void setListener(final VerticalSeekBarListener listener) {
		this.listener = listener;
	}
}
