/*
 * Keeps one system Equalizer in step with the mode and band levels stored through
 * EqualizerPresets, and turns band levels into widget icons. Each action first writes the stored
 * mode or levels, then calls applyPreset, which creates, reuses or releases the Equalizer and
 * pushes the stored levels to it. Band count and level limits are read from preferences on every
 * call. Editing a non-editable preset first copies its levels into custom, so the preset itself
 * stays unchanged.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.util.Log;
import android.widget.Toast;

/**
 * Equalizer を管理するクラス
 *
 */
public final class EqualizerManager {
	/**
	 * Thirteen icon steps from lowest to highest level; the middle entry, index 6, stands for
	 * level zero, so scaled levels run from -6 to 6.
	 */
	private static int equalizerIcons[] = {
		R.drawable.equalizer_0,
		R.drawable.equalizer_1,
		R.drawable.equalizer_2,
		R.drawable.equalizer_3,
		R.drawable.equalizer_4,
		R.drawable.equalizer_5,
		R.drawable.equalizer_6,
		R.drawable.equalizer_7,
		R.drawable.equalizer_8,
		R.drawable.equalizer_9,
		R.drawable.equalizer_a,
		R.drawable.equalizer_b,
		R.drawable.equalizer_c,
	};

	final Context context;

	private Equalizer equalizer = null;
	private final AudioEffect.OnEnableStatusChangeListener enableListener = new EnableStatusListener(this);
	private final AudioEffect.OnControlStatusChangeListener controlListener = new ControlStatusListener(this);

	protected EqualizerManager(final Context context) {
		this.context = context;
		// Applies the stored mode at once, so a new manager already holds an enabled Equalizer
		// unless the mode is off.
		refresh();
	}

	public final Equalizer getEqualizer() {
		return equalizer;
	}

	/**
	 * 各バンドのアイコンを返す
	 */
	public static int getBandIcon(final Context context, final int band) {
		final String mode = EqualizerPresets.getMode(context);
		final int level = getBandLevel(context, mode, band);
		// Shifts the scaled level by half the table, 6: level -6 gives index 0, level 0 gives 6
		// and level 6 gives 12.
		final int index = (level + equalizerIcons.length / 2);
		return WidgetUtils.getStateIcon(context, equalizerIcons[index]);
	}

	/**
	 * バンドのレベルをアイコンの段階数にスケーリングする
	 */
	private static int getBandLevel(final Context context, final String mode, final int band) {
		final int[] values = EqualizerPresets.getBandLevels(context, mode);

    	final int min = Integer.valueOf(WidgetUtils.getPreference(context, "equalizer_min_level"));
    	final int max = Integer.valueOf(WidgetUtils.getPreference(context, "equalizer_max_level"));
    	final float v = max - min + 1;
		// Scales the magnitude to icon steps and rounds by adding 0.5 before truncation, then
		// restores the sign. Example with min -1500 and max 1500: v is 3001, and 1000 gives 1000 /
		// 3001 * 13 + 0.5 = 4.83, so 4; -1000 gives -4.
		final float steps = Math.abs(Math.abs(values[band]) / v * equalizerIcons.length + 0.5f);
		return (int)(steps * (values[band] < 0 ? -1 : 1));
	}

	/**
	 * 指定された preset を適用する。<br>
	 * 負の band が指定された時は全てのバンドのレベルを設定する
	 */
	private void applyPreset(final String mode_, final int band) {
		final String mode = (mode_ != null ? mode_ : EqualizerPresets.getMode(context));
		EqualizerPresets.setMode(context, mode);
		if (mode.equals("off")) {
			release();
			return;
		}

		try {
			// An Equalizer that lost control is released so a fresh one is built below; if
			// hasControl throws, the old instance is kept.
			if (equalizer != null && !equalizer.hasControl()) {
				release();
			}
		} catch (final Exception e) {
			Log.w("AudioFxWidget", "android.media.audiofx.Equalizer.hasControl() " + e.getMessage());
		}

		if (equalizer == null) {
			try {
				// Priority 0 on audio session 0; the listeners are attached only to newly created
				// instances.
				equalizer = new Equalizer(0, 0);
				equalizer.setControlStatusListener(controlListener);
				equalizer.setEnableStatusListener(enableListener);
			} catch (final Exception e) {
				Log.w("AudioFxWidget", "android.media.audiofx.Equalizer new " + e.getMessage());
			}
		}

		if (equalizer != null) {
			final int[] values = EqualizerPresets.getBandLevels(context, mode);
			final int bands = Integer.valueOf(WidgetUtils.getPreference(context, "equalizer_bands"));
			try {
				equalizer.setEnabled(true);
			} catch (final Exception e) {
				Log.w("AudioFxWidget", "android.media.audiofx.Equalizer.setEnabled() " + e.getMessage());
			}
			// A negative band writes every band, otherwise only the matching index. Each write has
			// its own catch, so one failing band does not stop the rest.
			for (int i = 0; i < bands; i++) {
				if (band >= 0 && i != band) {
					continue;
				}
				try {
					equalizer.setBandLevel((short)i, (short)values[i]);
				} catch (final Exception e) {
					Log.w("AudioFxWidget", "android.media.audiofx.Equalizer.setBandLevel() " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 指定されたバンドのレベルを一段階上げる (最大の次は最小に戻る)
	 */
	public final void cycleBandLevel(final int band) {
		String mode = EqualizerPresets.getMode(context);
		if (mode.equals("off")) {
			applyPreset("custom", -1);
			ToastHelper.getInstance(context);
			ToastHelper.showMessage(Toast.LENGTH_SHORT, EqualizerPresets.getModeLabel(context, "custom"));
			return;
		}
		final int bands = Integer.valueOf(WidgetUtils.getPreference(context, "equalizer_bands"));
		if (band >= bands) {
			return;
		}
		if (!mode.equals("custom")
				&& !mode.equals("favorite1")
				&& !mode.equals("favorite2")
				&& !mode.equals("favorite3")) {
			// custom / favorite 以外が設定されていたら、現在の設定内容を
			// 個別指定用の custom に保存する
			final int[] values = EqualizerPresets.getBandLevels(context, mode);
			mode = "custom";
			EqualizerPresets.setMode(context, mode);
			EqualizerPresets.storeValues(context, mode, values);
		}

		// Steps up one icon level and wraps past 6 to -6, then converts back to a raw level: with
		// max 1500 each positive step is 1500 / 6 = 250, so step 4 stores 1000; with min -1500,
		// step -6 stores -6 * 250 = -1500; step 0 stores 0.
		int value = getBandLevel(context, mode, band) + 1;
		if (value > equalizerIcons.length / 2) {
			value = -(equalizerIcons.length / 2);
		}
		if (value > 0) {
			final int max = Integer.valueOf(WidgetUtils.getPreference(context, "equalizer_max_level"));
			value *= (max/ (equalizerIcons.length / 2));
		} else if (value < 0) {
			final int min = Integer.valueOf(WidgetUtils.getPreference(context, "equalizer_min_level"));
			value *= -(min / (equalizerIcons.length / 2));
		}
		EqualizerPresets.storeValue(context, mode, band, value);
		applyPreset(mode, band);
		ToastHelper.getInstance(context);
		ToastHelper.showMessage(Toast.LENGTH_SHORT, EqualizerPresets.getModeName(context, mode));
	}

	/**
	 * 指定された preset に変更する
	 */
	public final void selectPreset(final String name) {
		applyPreset(name, -1);
	}

	/**
	 * 指定されたバンドのレベルを変更する
	 */
	public final boolean setCustomBandLevel(final int band, final int level) {
		// off の時は custom に切り替えるだけにする
		if (EqualizerPresets.getMode(context).equals("off")) {
			applyPreset("custom", -1);
			return true;
		}

		final int bands = Integer.valueOf(WidgetUtils.getPreference(context, "equalizer_bands"));
		if (band >= bands) {
			return false;
		}

		String mode = EqualizerPresets.getMode(context);
		// Unlike cycleBandLevel, favorites are copied into custom here too, so only custom is edited
		// in place.
		if (!mode.equals("custom")) {
			// CUSTOM 以外が設定されていたら、現在の設定内容を
			// 個別指定用の custom に保存する
			final int[] values = EqualizerPresets.getBandLevels(context, mode);
			mode = "custom";
			EqualizerPresets.setMode(context, mode);
			EqualizerPresets.storeValues(context, mode, values);
		}
		EqualizerPresets.storeValue(context, mode, band, level);
		applyPreset(mode, band);
		return false;
	}

	/**
	 * 各バンドのレベルを指定する
	 */
	public final boolean applyCustomBands(final String mode, final int[] values) {
		// Levels always go to custom while mode decides what is applied; under any other mode the
		// stored custom levels are not used until custom is chosen.
		EqualizerPresets.storeValues(context, "custom", values);
		applyPreset(mode, -1);
		return false;
	}

	/**
	 * Equalizer の設定を反映する
	 */
	public final void refresh() {
		applyPreset(null, -1);
	}

	/**
	 * 現在のバンドレベルをお気に入りに保存する
	 */
	public final void saveToFavorite(final int favorite) {
		String key;
		final String mode = EqualizerPresets.getMode(context);
		// Copies the levels of whichever mode is active, then makes the favorite the active mode;
		// the Equalizer is not reapplied since the levels are the same.
		final int[] values = EqualizerPresets.getBandLevels(context, mode);
		if (favorite == 1) {
			key = "favorite1";
		} else if (favorite == 2) {
			key = "favorite2";
		} else if (favorite == 3) {
			key = "favorite3";
		} else {
			Log.w("AudioFxWidget", "equalizer/" + "saveMode() never happen case. favorite=" + favorite);
			return;
		}
		EqualizerPresets.storeValues(context, key, values);
		EqualizerPresets.setMode(context, key);
	}

	/**
	 * リソースを解放する
	 */
	public final void release() {
		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
	}

	/**
	 * 現在の preset を次の preset に変更する
	 */
	public final void selectNextPreset() {
		final String mode = EqualizerPresets.getMode(context);
		final String nextMode = EqualizerPresets.nextMode(mode);
		applyPreset(nextMode, -1);
		ToastHelper.getInstance(context);
		ToastHelper.showMessage(Toast.LENGTH_SHORT, EqualizerPresets.getModeLabel(context, nextMode));
	}
}
