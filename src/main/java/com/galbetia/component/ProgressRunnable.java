/*
 * Carries one pending progress update to a VerticalProgressBar, and update lets the same object be
 * refilled before posting again. run applies the values through refreshProgress, then stores
 * itself in the bar's refreshProgressRunnable field.
 */
package com.galbetia.component;

final class ProgressRunnable implements Runnable {
	private VerticalProgressBar bar;
	private int progress;
	private int secondaryProgress;
	private boolean fromUser;

	ProgressRunnable(final VerticalProgressBar bar, final int progress, final int secondaryProgress, final boolean fromUser) {
		super();
		this.bar = bar;
		this.progress = progress;
		this.secondaryProgress = secondaryProgress;
		this.fromUser = fromUser;
	}

	public final void update(final int progress, final int secondaryProgress, final boolean fromUser) {
		this.progress = progress;
		this.secondaryProgress = secondaryProgress;
		this.fromUser = fromUser;
	}

	@Override
	public final void run() {
		bar.refreshProgress(progress, secondaryProgress, fromUser);
		bar.refreshProgressRunnable = this;
	}
}
