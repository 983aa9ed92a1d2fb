/*
 * Reacts when the reverb effect gains or loses control of the output. It logs the change, shows a
 * toast when the "control_granted" setting is "true", and on regaining control starts
 * ReverbReapplyTask to replay the stored mode after a delay.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class ReverbControlListener implements AudioEffect.OnControlStatusChangeListener
{

    /**
     * Package-visible because ReverbReapplyTask reaches the controller through this field.
     */
    final ReverbController reverbOwner;

    ReverbControlListener(ReverbController owner)
    {
        this.reverbOwner = owner;
    }

    @Override
    public final void onControlStatusChange(AudioEffect effect, boolean controlGranted)
    {
        Log.i("AudioFxWidget", "reverb/onControlStatusChange() controlGranted=" + controlGranted);
        // Losing control only notifies. The effect stays in place until the next setReverbMode
        // call sees hasControl() false and rebuilds it.
        if (controlGranted)
        {
            // リバーブのコントロールを獲得した。
            if (WidgetUtils.getPreference(reverbOwner.context, "control_granted").equals("true"))
            {
                ToastHelper.getInstance(reverbOwner.context);
                ToastHelper.showResourceMessage(R.string.gained_control);
            }

            // 一定時間後にリバーブを再適用する。
            new ReverbReapplyTask(this).execute();
        }
        else
        {
            // リバーブのコントロールを失った。
            if (WidgetUtils.getPreference(reverbOwner.context, "control_granted").equals("true"))
            {
                ToastHelper.getInstance(reverbOwner.context);
                ToastHelper.showResourceMessage(R.string.lost_control);
            }
        }
    }

}
