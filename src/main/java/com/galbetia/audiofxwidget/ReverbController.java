/*
 * Owns at most one PresetReverb on audio session 0 and keeps it in step with the "reverb_mode"
 * setting. The setting is written first on every change, and the effect is then created, enabled
 * and set, or released, to match. Both the constructor and reapply() replay the stored mode
 * through setReverbMode. toggle moves to the next preset in the cycle defined by the preset table
 * and toasts its label. When the effect regains control, its control listener schedules a delayed
 * reapply.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.PresetReverb;
import android.util.Log;
import android.widget.Toast;

public final class ReverbController
{

    /**
     * Each entry pairs a PresetReverb id with the id of the next preset in the toggle cycle, an
     * icon and the stored mode name. toggle finds the current entry by name, takes its nextId,
     * then selects the entry whose presetId equals it, so every nextId must be some entry's
     * presetId.
     */
    private static final ReverbPreset[] REVERB_PRESETS =
    { new ReverbPreset(
            PresetReverb.PRESET_NONE,
            PresetReverb.PRESET_PLATE, R.drawable.ic_reverb_off, "none" ), new ReverbPreset(
            PresetReverb.PRESET_PLATE, PresetReverb.PRESET_LARGEHALL, R.drawable.ic_reverb_1, "plate" ), new ReverbPreset(
            PresetReverb.PRESET_LARGEHALL, PresetReverb.PRESET_MEDIUMHALL, R.drawable.ic_reverb_2, "large_hall" ), new ReverbPreset(
            PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_LARGEROOM, R.drawable.ic_reverb_3, "medium_hall" ), new ReverbPreset(
            PresetReverb.PRESET_LARGEROOM, PresetReverb.PRESET_MEDIUMROOM, R.drawable.ic_reverb_4, "large_room" ), new ReverbPreset(
            PresetReverb.PRESET_MEDIUMROOM, PresetReverb.PRESET_SMALLROOM, R.drawable.ic_reverb_5, "medium_room" ), new ReverbPreset(
            PresetReverb.PRESET_SMALLROOM, PresetReverb.PRESET_NONE, R.drawable.ic_reverb_6, "small_room" ) };

    /**
     * Returns the stored mode name, or "none" when it was never set.
     */
    public static String getReverbMode(Context context)
    {
        return WidgetUtils.getPreference(context, "reverb_mode");
    }

    /**
     * Maps the stored mode to its preset icon, adjusted for background transparency by
     * getStateIcon. An unknown name logs a warning and uses the first entry's icon.
     */
    public static int getReverbIconId(Context context)
    {
        String mode = WidgetUtils.getPreference(context, "reverb_mode");
        for (ReverbPreset p : REVERB_PRESETS)
        {
            if (mode.equals(p.name))
            {
                return WidgetUtils.getStateIcon(context, p.iconRes);
            }
        }

        // ここに達するのは論理的にあり得ない。
        Log.w("AudioFxWidget", "reverb/getIconId() Never happen case. " + mode);
        return WidgetUtils.getStateIcon(context, REVERB_PRESETS[0].iconRes);
    }

    /**
     * Null when the mode is "none", after release(), or when construction failed, so getReverb()
     * can return null.
     */
    private PresetReverb reverb = null;
    /**
     * Both listeners are created once per controller and attached to each new PresetReverb.
     */
    private final AudioEffect.OnEnableStatusChangeListener enableListener = new ReverbEnableListener(this);
    private final AudioEffect.OnControlStatusChangeListener controlListener = new ReverbControlListener(this);
    /**
     * Package-visible so the control listener can read settings and show toasts with it.
     */
    final Context context;

    /**
     * Applies the stored mode at once, so creating a controller can already allocate the effect.
     */
    protected ReverbController(Context context)
    {
        this.context = context;
        reapply();
    }

    /**
     * Returns the PresetReverb id of the stored mode name, or 0 when no entry matches.
     */
    private short getPresetId()
    {
        String modeName = WidgetUtils.getPreference(context, "reverb_mode");
        short result = 0;

        for (ReverbPreset p : REVERB_PRESETS)
        {
            if (modeName.equals(p.name))
            {
                result = p.presetId;
                break;
            }
        }

        return result;
    }

    public final PresetReverb getReverb()
    {
        return reverb;
    }

    /**
     * Stores the mode before touching the effect, so the setting changes even if every effect call
     * below fails. "none" releases the effect outright; any other name makes sure an effect
     * exists, enables it and selects its preset. Each effect call has its own catch, so a failure
     * is logged and the later steps still run.
     */
    public final void setReverbMode(String modeName)
    {
        WidgetUtils.putPreference(context, "reverb_mode", modeName);

        if (modeName.equals("none"))
        {
            release();
        }
        else
        {
            try
            {
                // An effect that has lost control to another effect instance is released here and
                // rebuilt below instead of being reused.
                if (reverb != null && !reverb.hasControl())
                {
                    // コントロールを持っていなければリリースする。
                    release();
                }
            }
            catch (Exception exception)
            {
                Log.w("AudioFxWidget", "android.media.audiofx.PresetReverb.hasControl() " + exception.getMessage());
            }

            if (reverb == null)
            {
                try
                {
                    // Priority 0 on session 0, the global output mix. If this throws, reverb stays
                    // null and the enable and preset steps are skipped.
                    reverb = new PresetReverb(0, 0);
                    reverb.setControlStatusListener(controlListener);
                    reverb.setEnableStatusListener(enableListener);
                }
                catch (Exception exception)
                {
                    Log.w("AudioFxWidget", "android.media.audiofx.PresetReverb new " + exception.getMessage());
                }
            }

            if (reverb != null)
            {
                try
                {
                    reverb.setEnabled(true);
                }
                catch (Exception exception)
                {
                    Log.w("AudioFxWidget", "android.media.audiofx.PresetReverb.setEnabled() " + exception.getMessage());
                }

                try
                {
                    reverb.setPreset(getPresetId());
                }
                catch (Exception exception)
                {
                    Log.w("AudioFxWidget", "android.media.audiofx.PresetReverb.setPreset() " + exception.getMessage());
                }
            }
        }
    }

    /**
     * Reads the stored mode and applies it again. The constructor and ReverbReapplyTask both call
     * this.
     */
    public final void reapply()
    {
        String modeName = getReverbMode(context);
        setReverbMode(modeName);
    }

    /**
     * Switches to the next preset in the cycle, stores and applies it, then toasts its label. If
     * either lookup fails, nothing changes and only a warning is logged.
     */
    public final void toggle()
    {
        // どのリバーブか。
        String mode = WidgetUtils.getPreference(this.context, "reverb_mode");

        // 変更後のリバーブID。
        short nextPresetId = 0;

        // ID変換の番兵。
        boolean error = true;

        for (ReverbPreset p : REVERB_PRESETS)
        {
            if (mode.equals(p.name))
            {
                // 現在のモードが一致したので、変更後のリバーブIDを得て突き合わせを終了。
                nextPresetId = p.nextId;
                error = false;
                break;
            }
        }

        if (!error)
        {
            error = true;
            for (ReverbPreset p : REVERB_PRESETS)
            {
                if (nextPresetId == p.presetId)
                {
                    setReverbMode(p.name);

                    ToastHelper.getInstance(this.context);
                    // Reads the label back from the setting that setReverbMode has just written.
                    String newMode = WidgetUtils.getPreference(this.context, "reverb_mode");
                    CharSequence label = WidgetUtils.lookupLabel(this.context, R.array.reverb_entries,
                            R.array.reverb_values, newMode);
                    ToastHelper.showMessage(Toast.LENGTH_SHORT, (String) label);
                    error = false;
                    break;
                }
            }
        }

        if (error)
        {
            // 変更後のリバーブIDの突き合わせができなかった。
            // ここに達するのは論理的にあり得ない。
            Log.w("AudioFxWidget", "reverb/toggle() Never happen case. " + mode);
        }
    }

    /**
     * Frees the native effect and clears the field, so the next mode other than "none" creates a
     * fresh one. A second call does nothing.
     */
    public final void release()
    {
        if (reverb != null)
        {
            reverb.release();
            reverb = null;
        }
    }

}
