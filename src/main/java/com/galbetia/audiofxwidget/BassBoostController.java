/*
 * Keeps at most one BassBoost on audio session 0 in step with the "bassbooster" setting, which
 * holds the strength as a decimal string. setBassStrength writes the setting first. It then
 * releases the effect for 0, or creates, enables and sets it for any other value. The constructor
 * and reapply() replay the stored strength through it. cycleStrength steps through off, 500 and
 * 1000, then toasts the result as a percentage.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.util.Log;
import android.widget.Toast;

public final class BassBoostController
{

    /**
     * Parses the stored string; the default "0" means off. A non-numeric stored value throws
     * NumberFormatException.
     */
    public static short getBassStrength(Context context)
    {
        return Short.parseShort(WidgetUtils.getPreference(context, "bassbooster"));
    }

    private BassBoost bassBoost = null;
    private final AudioEffect.OnEnableStatusChangeListener enableListener = new BassBoostEnableListener(this);
    private final AudioEffect.OnControlStatusChangeListener controlListener = new BassBoostControlListener(this);
    final Context context;

    protected BassBoostController(Context context)
    {
        this.context = context;
        reapply();
    }

    public final BassBoost getBassBoost()
    {
        return bassBoost;
    }

    /**
     * Any non-zero strength goes unchanged to BassBoost.setStrength. Each effect failure is caught
     * and logged, so the setting can hold a value the effect never received.
     */
    public final void setBassStrength(short strength)
    {
        WidgetUtils.putPreference(context, "bassbooster", Short.toString(strength));

        if (strength == 0)
        {
            release();
        }
        else
        {
            try
            {
                // An effect that has lost control is released here, so the block below recreates
                // it.
                if (bassBoost != null && !bassBoost.hasControl())
                {
                    // コントロールを持っていなければリリースする。
                    release();
                }
            }
            catch (Exception exception)
            {
                Log.w("AudioFxWidget", "android.media.audiofx.BassBoost.hasControl() " + exception.getMessage());
            }

            if (bassBoost == null)
            {
                try
                {
                    // Priority 0 on session 0. If this throws, bassBoost stays null and the enable
                    // and strength steps are skipped.
                    bassBoost = new BassBoost(0, 0);
                    bassBoost.setControlStatusListener(controlListener);
                    bassBoost.setEnableStatusListener(enableListener);
                }
                catch (Exception exception)
                {
                    Log.w("AudioFxWidget", "android.media.audiofx.BassBoost new " + exception.getMessage());
                }
            }

            if (bassBoost != null)
            {
                try
                {
                    bassBoost.setEnabled(true);
                }
                catch (Exception exception)
                {
                    Log.w("AudioFxWidget", "android.media.audiofx.BassBoost.setEnabled() " + exception.getMessage());
                }

                try
                {
                    bassBoost.setStrength(strength);
                }
                catch (Exception exception)
                {
                    Log.w("AudioFxWidget", "android.media.audiofx.BassBoost.setStrength() " + exception.getMessage());
                }
            }
        }
    }

    public final void reapply()
    {
        short strength = getBassStrength(context);
        setBassStrength(strength);
    }

    public final void release()
    {
        if (bassBoost != null)
        {
            bassBoost.release();
            bassBoost = null;
        }
    }

    /**
     * Worked cases: 0 becomes 500, 1 to 500 become 1000, and anything above 500 becomes 0. A
     * negative stored value matches no branch and is reapplied unchanged.
     */
    public final void cycleStrength()
    {
        short strength = getBassStrength(context);
        // OFF→50%→MAX→OFF の順に切替。
        if (strength == 0)
        {
            // OFF.
            strength = 500;
        }
        else if (strength > 500)
        {
            // MAX.
            strength = 0;
        }
        else if (strength > 0)
        {
            // 50%.
            strength = 1000;
        }
        setBassStrength(strength);

        ToastHelper.getInstance(context);
        // Reads the stored value back and shows strength*100/1000 with integer division, so 500
        // shows "50%" and 1000 shows "100%". 0 shows the off string instead.
        short newStrength = getBassStrength(context);
        ToastHelper.showMessage(Toast.LENGTH_SHORT, (newStrength == 0) ? context.getResources().getString(
                R.string.off) : Integer.toString(newStrength * 100 / 1000)
                + "%");
    }

}
