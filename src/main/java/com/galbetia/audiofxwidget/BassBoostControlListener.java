/*
 * Reacts when the bass boost effect gains or loses control of the output. It logs the change and
 * shows a toast when the "control_granted" setting is "true". On regaining control, it also starts
 * a BassBoostReapplyTask built with this listener.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class BassBoostControlListener implements AudioEffect.OnControlStatusChangeListener
{

    /**
     * Package-visible, giving other classes in the package the controller and its context.
     */
    final BassBoostController bassBoostOwner;

    BassBoostControlListener(BassBoostController owner)
    {
        this.bassBoostOwner = owner;
    }

    @Override
    public final void onControlStatusChange(AudioEffect effect, boolean controlGranted)
    {
        Log.i("AudioFxWidget", "bassboost/onControlStatusChange() controlGranted=" + controlGranted);
        // Loss of control only notifies; the controller detects it through hasControl() on its
        // next setBassStrength call and rebuilds the effect then.
        if (controlGranted)
        {
            // バスブースターのコントロールを獲得した。
            if (WidgetUtils.getPreference(bassBoostOwner.context, "control_granted").equals("true"))
            {
                ToastHelper.getInstance(bassBoostOwner.context);
                ToastHelper.showResourceMessage(R.string.gained_control);
            }

            // 一定時間後にバスブースターを再適用する。
            new BassBoostReapplyTask(this).execute();
        }
        else
        {
            // バスブースターのコントロールを失った。
            if (WidgetUtils.getPreference(bassBoostOwner.context, "control_granted").equals("true"))
            {
                ToastHelper.getInstance(bassBoostOwner.context);
                ToastHelper.showResourceMessage(R.string.lost_control);
            }
        }
    }

}
