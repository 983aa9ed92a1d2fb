/*
 * On an AsyncTask worker thread, sleeps 500 ms and then calls refresh() on the manager held by the
 * given ControlStatusListener.
 */
package com.galbetia.audiofxwidget;

import android.os.AsyncTask;

final class EffectReapplyTask extends AsyncTask
    {

        private ControlStatusListener owner;

        EffectReapplyTask(ControlStatusListener owner)
        {
            super();
            this.owner = owner;
        }

        private Void reapplyAfterDelay()
        {
            // 一定時間待ってからエフェクトを再適用する。
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException ex)
            {
                // ignored
            }
            // Runs even if the sleep was interrupted. owner.manager must be non-null by now, or this
            // throws on the worker thread.
            owner.manager.refresh();
            return null;
        }

        @Override
        protected final Object doInBackground(Object... params)
        {
            return reapplyAfterDelay();
        }

    }
