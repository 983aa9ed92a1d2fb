/*
 * Shared helpers for the widget, dialogs and effect controllers. They read and write string
 * settings in one private SharedPreferences file, map the theme and transparency settings to style
 * and drawable resources, and send commands to the Controller service. Every setting is stored as
 * a string and read through getPreference, which supplies a default for each known key, so
 * callers never get null for those keys. Lookups by name fall back to the first table entry
 * ("green" or "opaque") when the stored name matches nothing. Commands other than START are
 * dropped when no widget of either provider is placed.
 */
package com.galbetia.audiofxwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public final class WidgetUtils
{

    /**
     * Component names of the two widget providers. sendCommand asks AppWidgetManager for the
     * widget ids placed under each one to decide whether any widget exists.
     */
    public static final ComponentName widgetProvider1 = new ComponentName(
            Provider1.class.getPackage().getName(), Provider1.class.getName());
    public static final ComponentName widgetProvider2 = new ComponentName(
            Provider2.class.getPackage().getName(), Provider2.class.getName());
    /**
     * Theme table searched by name in getThemeStyle and getThemeIcons. Entry 0 is the fallback
     * when the stored name matches nothing, and it is also the "green" default that getPreference
     * supplies for "theme".
     */
    private static final ThemeEntry[] themes =
    { new ThemeEntry("green", R.style.ThemeAudioFxDialog_Green, R.drawable.appwidget_ind_on_green_l,
            R.drawable.appwidget_ind_on_green_c, R.drawable.appwidget_ind_on_green_r), new ThemeEntry("blue",
            R.style.ThemeAudioFxDialog_Blue, R.drawable.appwidget_ind_on_blue_l, R.drawable.appwidget_ind_on_blue_c,
            R.drawable.appwidget_ind_on_blue_r), new ThemeEntry("lightblue", R.style.ThemeAudioFxDialog_LightBlue,
            R.drawable.appwidget_ind_on_lightblue_l, R.drawable.appwidget_ind_on_lightblue_c,
            R.drawable.appwidget_ind_on_lightblue_r), new ThemeEntry("purple", R.style.ThemeAudioFxDialog_Purple,
            R.drawable.appwidget_ind_on_purple_l, R.drawable.appwidget_ind_on_purple_c,
            R.drawable.appwidget_ind_on_purple_r), new ThemeEntry("pink", R.style.ThemeAudioFxDialog_Pink,
            R.drawable.appwidget_ind_on_pink_l, R.drawable.appwidget_ind_on_pink_c, R.drawable.appwidget_ind_on_pink_r),
            new ThemeEntry("red", R.style.ThemeAudioFxDialog_Red, R.drawable.appwidget_ind_on_red_l,
                    R.drawable.appwidget_ind_on_red_c, R.drawable.appwidget_ind_on_red_r), new ThemeEntry("orange",
                    R.style.ThemeAudioFxDialog_Orange, R.drawable.appwidget_ind_on_orange_l,
                    R.drawable.appwidget_ind_on_orange_c, R.drawable.appwidget_ind_on_orange_r), new ThemeEntry(
                    "yellow", R.style.ThemeAudioFxDialog_Yellow, R.drawable.appwidget_ind_on_yellow_l,
                    R.drawable.appwidget_ind_on_yellow_c, R.drawable.appwidget_ind_on_yellow_r), new ThemeEntry("gray",
                    R.style.ThemeAudioFxDialog_Gray, R.drawable.appwidget_ind_on_gray_l,
                    R.drawable.appwidget_ind_on_gray_c, R.drawable.appwidget_ind_on_gray_r) };
    // 透過レベルのアイテム群。
    private static final TransparencyLevel[] transparencies =
    { new TransparencyLevel("opaque", R.drawable.appwidget_bg), new TransparencyLevel("translucent20",
            R.drawable.appwidget_bg_20), new TransparencyLevel("translucent40", R.drawable.appwidget_bg_40),
            new TransparencyLevel("translucent60", R.drawable.appwidget_bg_60), new TransparencyLevel("translucent80",
                    R.drawable.appwidget_bg_80), new TransparencyLevel("transparent", R.drawable.appwidget_bg_100) };

    /**
     * Returns the variant of an "off" icon that suits the current background transparency. The
     * first IconSet whose offIcon equals iconId supplies translucent20Icon for "translucent20", or
     * translucentIcon for any other non-opaque level. Opaque backgrounds, and ids found in no set,
     * come back unchanged; for example, "opaque" with any id returns that id.
     */
    public static int getStateIcon(Context context, int iconId)
    {
        // Rebuilt on every call. An id matches at most the first set whose offIcon equals it,
        // because the loop breaks there.
        IconSet[] iconGroups =
        { new IconSet(R.drawable.ic_equalizer_off, R.drawable.ic_equalizer_off, R.drawable.ic_equalizer_p_off),
                new IconSet(R.drawable.equalizer_off, R.drawable.equalizer_off, R.drawable.equalizer_p_off),
                new IconSet(R.drawable.ic_reverb_off, R.drawable.ic_reverb_off, R.drawable.ic_reverb_p_off),
                new IconSet(R.drawable.ic_bassboost_off, R.drawable.ic_bassboost_off, R.drawable.ic_bassboost_p_off),
                new IconSet(R.drawable.ic_virtulizer_off, R.drawable.ic_virtulizer_off, R.drawable.ic_virtulizer_p_off) };

        // Falls back to "opaque" when the setting was never stored.
        String transparency = WidgetUtils.getPreference(context, "transparency");
        int result = iconId;

        for (int i = 0; i < iconGroups.length; i++)
        {
            IconSet s = iconGroups[i];
            if (iconId != s.offIcon)
            {
                continue;
            }

            // For opaque, result stays equal to iconId; only non-opaque levels swap the icon.
            if (!transparency.equals("opaque"))
            {
                if (transparency.equals("translucent20"))
                {
                    result = s.translucent20Icon;
                }
                else
                {
                    result = s.translucentIcon;
                }
            }
            break;
        }
        return result;
    }

    /**
     * Linear search of the transparency table that returns the position of the matching name. An
     * unknown name yields 0 rather than -1, so the result is always a valid index: "translucent40"
     * gives 2 and "foo" gives 0. name must not be null, because equals is called on it.
     */
    public static int indexOfTransparency(String name)
    {
        for (int i = 0; i < transparencies.length; i++)
        {
            // 名称指定の透過レベルと、一覧のi番目の透過名が同じか否か。
            if (name.equals(transparencies[i].transparencyName))
            {
                return i;
            }
        }

        // 名称指定の透過レベルがtransparenciesにない。
        // デフォルトの先頭項目を返す。
        return 0;
    }

    /**
     * Maps a stored setting value to its display label. It finds value in the values array and
     * returns the label at the same index, so the two arrays must be parallel and labels at least
     * as long as values. No match returns the first label; an empty labels array would throw.
     */
    public static CharSequence lookupLabel(Context context, int labelsId, int valuesId, String value)
    {
        String[] labels = context.getResources().getStringArray(labelsId);
        String[] values = context.getResources().getStringArray(valuesId);

        for (int i = 0; i < values.length; i++)
        {
            if (value.equals(values[i]))
            {
                return labels[i];
            }
        }

        // 一致するものがない。先頭を返す。
        return labels[0];
    }

    /**
     * Inverse of indexOfTransparency. It returns the name at index, and any index outside the
     * table returns "opaque": 3 gives "translucent60", and -1 or 6 give "opaque".
     */
    public static String transparencyValueAt(int index)
    {
        if (index < 0 || index >= transparencies.length)
        {
            // 配列の範囲外。
            // 先頭を返す。
            return transparencies[0].transparencyName;
        }

        return transparencies[index].transparencyName;
    }

    /**
     * Removes every key from the settings file, so each later getPreference call returns its
     * built-in default. commit() writes synchronously before returning.
     */
    public static void clearPreferences(Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.galbetia.audiofxwidget" + "_" + "preferences",
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Broadcasts a bare action with no component or extras, so any receiver registered for that
     * action gets it. Unlike sendCommand, no widget check is made here.
     */
    public static void sendAction(final Context context, final String action)
    {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Passes intParam as the decimal string "param" and "0" as "param2".
     */
    public static void sendIntParam(final Context context, final String action, final int intParam)
    {
        sendCommand(context, action, Integer.toString(intParam), Integer.toString(0));
    }

    /**
     * Both ints travel as decimal strings; for example, (3, -200) becomes "3" and "-200".
     */
    public static void sendIntParams(final Context context, final String action, final int intParam,
            final int intParam2)
    {
        sendCommand(context, action, Integer.toString(intParam), Integer.toString(intParam2));
    }

    /**
     * The string is passed unchanged as "param", with "0" as "param2".
     */
    public static void sendStringParam(final Context context, final String action, final String stringParam)
    {
        sendCommand(context, action, stringParam, Integer.toString(0));
    }

    /**
     * Starts the Controller service with the action and two string extras. Every command sent this
     * way goes to that service, not out as a broadcast. A null action skips the widget check and
     * is still sent.
     */
    public static void sendCommand(final Context context, final String action, final String param,
            final String param2)
    {
        // START 以外のメッセージを送る前にウィジェット数をチェックする。
        if (action != null && !action.equals("com.galbetia.audiofxwidget" + ".action.START"))
        {
            // Any action except START is dropped when both providers report zero placed widgets,
            // so commands issued with no widget on screen never start the service.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // ウィジェットが1つもなければリターン。
            int[] appWidgetIds1 = appWidgetManager.getAppWidgetIds(widgetProvider1);
            int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds(widgetProvider2);
            if (appWidgetIds1.length + appWidgetIds2.length <= 0)
            {
                return;
            }
        }

        // setClass makes this an explicit intent aimed at Controller. The extras are always
        // strings, so the receiving side must parse numbers itself.
        Intent intent = new Intent();
        intent.setClass(context, Controller.class);

        intent.setAction(action);
        intent.putExtra("param", param);
        intent.putExtra("param2", param2);

        // サービス対応。
        context.getApplicationContext().startService(intent);
    }

    /**
     * Returns the dialog style of the stored theme. An unknown name logs a warning and falls back
     * to the first theme's style.
     */
    public static int getThemeStyle(Context context)
    {
        String theme = getPreference(context, "theme");
        for (int i = 0; i < themes.length; i++)
        {
            // 名称指定のテーマと、一覧のi番目のテーマ名が同じか否か。
            if (theme.equals(themes[i].name))
            {
                return themes[i].styleRes;
            }
        }

        // ここに達するのは論理的にあり得ない。
        Log.w("AudioFxWidget", "utils/getTheme() Never happen case. " + theme);
        return themes[0].styleRes;
    }

    /**
     * Both extras are "0", for actions that carry no argument.
     */
    public static void sendActionDefault(final Context context, final String action)
    {
        sendCommand(context, action, Integer.toString(0), Integer.toString(0));
    }

    /**
     * Writes one string setting with commit(), so getPreference sees the value once this returns.
     * All settings share the private file that getPreference and clearPreferences use.
     */
    public static void putPreference(Context context, String key, String value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.galbetia.audiofxwidget" + "_" + "preferences",
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads a string setting, supplying a key-specific default when the key has never been stored.
     * Numeric settings are stored as strings too, so callers such as BassBoostController parse the
     * result. An unknown key is not looked up at all: it logs an error and returns "(n/a)", which
     * matches no theme, transparency or preset name.
     */
    public static String getPreference(Context context, String key)
    {
        SharedPreferences preferences = context.getSharedPreferences("com.galbetia.audiofxwidget" + "_"
                + "preferences", Context.MODE_PRIVATE);
        String defValue;

        // Defaults: equalizer labels, band levels and favorite levels start at "0", as do bass
        // boost and virtualizer strengths, and the equalizer level range runs from -1000 to 1000.
        if (key.equals("ui_mode"))
        {
            defValue = "toggle";
        }
        else if (key.equals("dialog_timeout"))
        {
            defValue = "3000";
        }
        else if (key.equals("theme"))
        {
            defValue = "green";
        }
        else if (key.equals("transparency"))
        {
            defValue = "opaque";
        }
        else if (key.equals("control_granted"))
        {
            defValue = "false";
        }
        else if (key.equals("equalizer_bands"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_min_level"))
        {
            defValue = "-1000";
        }
        else if (key.equals("equalizer_max_level"))
        {
            defValue = "1000";
        }
        else if (key.equals("equalizer_label1"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_label2"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_label3"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_label4"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_label5"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_band1"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_band2"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_band3"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_band4"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_band5"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite1_band1"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite1_band2"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite1_band3"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite1_band4"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite1_band5"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite2_band1"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite2_band2"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite2_band3"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite2_band4"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite2_band5"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite3_band1"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite3_band2"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite3_band3"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite3_band4"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_favorite3_band5"))
        {
            defValue = "0";
        }
        else if (key.equals("equalizer_mode"))
        {
            defValue = "off";
        }
        else if (key.equals("reverb_mode"))
        {
            defValue = "none";
        }
        else if (key.equals("bassbooster"))
        {
            defValue = "0";
        }
        else if (key.equals("virtualizer"))
        {
            defValue = "0";
        }
        else
        {
            // Any key missing from the chain above ends here, so a new setting must get its own
            // branch or every read of it returns "(n/a)".
            Log.e("AudioFxWidget", "utils/getPreference() Never happen case. key=" + key);
            return "(n/a)";
        }

        // A stored value always wins; defValue is returned only when the key is absent.
        return preferences.getString(key, defValue);
    }

    /**
     * Returns a new three-element array holding the left, center and right indicator drawables of
     * the stored theme. An unknown name falls back to the first theme; unlike getThemeStyle, this
     * fallback is silent.
     */
    public static int[] getThemeIcons(Context context)
    {
        int[] result = new int[3];
        boolean found = false;
        String theme = getPreference(context, "theme");

        // テーマレベルのループ。
        for (int i = 0; i < themes.length; i++)
        {
            // 名称指定のテーマと、一覧のi番目のテーマ名が同じか否か。
            if (theme.equals(themes[i].name))
            {
                result[0] = themes[i].leftIcon;
                result[1] = themes[i].centerIcon;
                result[2] = themes[i].rightIcon;
                found = true;
                break;
            }
        }

        if (!found)
        {
            result[0] = themes[0].leftIcon;
            result[1] = themes[0].centerIcon;
            result[2] = themes[0].rightIcon;
        }

        return result;
    }

    /**
     * Returns the background drawable of the stored transparency level, or the opaque background
     * for an unknown name. It mirrors indexOfTransparency but yields the resource instead of the
     * position.
     */
    public static int getTransparencyBackground(Context context)
    {
        String transparency = getPreference(context, "transparency");

        for (int i = 0; i < transparencies.length; i++)
        {
            // 名称指定の透過レベルと、一覧のi番目の透過名が同じか否か。
            if (transparency.equals(transparencies[i].transparencyName))
            {
                return transparencies[i].backgroundRes;
            }
        }

        // 名称指定の透過レベルがtransparenciesにない。
        // デフォルトの先頭項目を返す。
        return transparencies[0].backgroundRes;
    }

}
