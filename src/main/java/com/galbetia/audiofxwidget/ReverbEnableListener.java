/*
 * Receives enable-state changes from the reverb effect that ReverbController creates. It writes
 * the new state to the log and leaves the effect and settings untouched.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class ReverbEnableListener implements AudioEffect.OnEnableStatusChangeListener
{

    private ReverbController reverbOwner;

    ReverbEnableListener(ReverbController owner)
    {
        this.reverbOwner = owner;
    }

    @Override
    public final void onEnableStatusChange(AudioEffect effect, boolean enabled)
    {
        // ログを残すのみ。
        Log.i("AudioFxWidget", "reverb/onEnableStatusChange() enabled=" + enabled);
    }

}
