/*
 * Runs on an AsyncTask worker thread, waits half a second, then calls reapply() on the
 * ReverbController held by the given control listener.
 */
package com.galbetia.audiofxwidget;

import android.os.AsyncTask;

final class ReverbReapplyTask extends AsyncTask
    {

        private ReverbControlListener listener;

        ReverbReapplyTask(ReverbControlListener listener)
        {
            super();
            this.listener = listener;
        }

        private Void reapplyAfterDelay()
        {
            // 一定時間待ってからリバーブを再適用する。
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException ex)
            {
                // ignored
            }
            // reapply() rereads the stored reverb mode and rebuilds the effect. It runs on the
            // worker thread even when the sleep was interrupted.
            listener.reverbOwner.reapply();
            return null;
        }

        @Override
        protected final Object doInBackground(Object... params)
        {
            return reapplyAfterDelay();
        }

    }
