/*
 * Receives enable-state changes from the bass boost effect that BassBoostController creates. It
 * only writes the new state to the log and leaves the effect and settings as they are.
 */
package com.galbetia.audiofxwidget;

import android.media.audiofx.AudioEffect;
import android.util.Log;

final class BassBoostEnableListener implements AudioEffect.OnEnableStatusChangeListener
{

    private BassBoostController bassBoostOwner;

    BassBoostEnableListener(BassBoostController owner)
    {
        this.bassBoostOwner = owner;
    }

    @Override
    public final void onEnableStatusChange(AudioEffect effect, boolean enabled)
    {
        // ログを残すのみ。
        Log.i("AudioFxWidget", "bassboost/onEnableStatusChange() enabled=" + enabled);
    }

}
