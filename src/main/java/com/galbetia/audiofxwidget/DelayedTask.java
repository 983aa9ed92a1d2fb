/*
 * Wraps a Handler so that one Runnable can be posted after a fixed delay and withdrawn again.
 */
package com.galbetia.audiofxwidget;

import android.os.Handler;

/** Handler によるディレイタスク。 */
public final class DelayedTask
{

    /**
     * Bound to the Looper of the constructing thread, so the task runs on that thread, and the
     * constructor needs a thread that has a Looper.
     */
    private Handler handler = new Handler();
    private Runnable task;
    private int delayMillis;

    public DelayedTask(Runnable task, int delayMillis)
    {
        this.task = task;
        this.delayMillis = delayMillis;
    }

    /** スケジュール（スタート）。 */
    public final void schedule()
    {
        // A delay of 0 or less schedules nothing and leaves any pending run in place.
        if (delayMillis > 0)
        {
            // まず（重複して呼んでもいいように）キャンセルして、それからスケジュール。
            cancel();
            handler.postDelayed(task, delayMillis);
        }
    }

    /** キャンセル。 */
    public final void cancel()
    {
        // Removes only pending posts of this task; a run already in progress is not stopped.
        handler.removeCallbacks(task);
    }

}
