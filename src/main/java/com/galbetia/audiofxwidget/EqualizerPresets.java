/*
 * Maps equalizer modes to band levels and display labels, all stored as strings in preferences.
 * The presets table fixes each mode's order, display name, built-in value array and the next mode
 * for cycling. The custom and favorite modes instead read and write five per-band keys.
 * formatFrequency also probes the device Equalizer once and caches its band count, level range and
 * center frequencies. getBandLevels, storeValue and scaleLevel later read that cache. Five bands
 * are assumed throughout, matching the five-entry key arrays.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.util.Log;

public final class EqualizerPresets {
	/**
	 * Each entry holds a label, a values array, its own key and the key that follows it. nextMode
	 * therefore walks from off to custom, through the built-ins and the three favorites, and back
	 * to off. Entry 0 is the fallback for unknown modes.
	 */
	private static final PresetEntry[] presets = new PresetEntry[]{
		new PresetEntry(R.string.equalizer_off, R.array.preset_equalizer_flat_values, "off", "custom"),
		new PresetEntry(R.string.equalizer_custom, R.array.preset_equalizer_flat_values, "custom", "car_stereo"),
		new PresetEntry(R.string.equalizer_car_stereo, R.array.preset_equalizer_carstereo_values, "car_stereo", "classic"),
		new PresetEntry(R.string.equalizer_classic, R.array.preset_equalizer_classic_values, "classic", "drums"),
		new PresetEntry(R.string.equalizer_drums, R.array.preset_equalizer_drums_values, "drums", "flat"),
		new PresetEntry(R.string.equalizer_flat, R.array.preset_equalizer_flat_values, "flat", "home_theater"),
		new PresetEntry(R.string.equalizer_home_theater, R.array.preset_equalizer_hometheater_values, "home_theater", "loudness"),
		new PresetEntry(R.string.equalizer_loudness, R.array.preset_equalizer_loudness_values, "loudness", "metal"),
		new PresetEntry(R.string.equalizer_metal, R.array.preset_equalizer_metal_values, "metal", "pop"),
		new PresetEntry(R.string.equalizer_pop, R.array.preset_equalizer_pop_values, "pop", "sparkle"),
		new PresetEntry(R.string.equalizer_sparkle, R.array.preset_equalizer_punchsparkle_values, "sparkle", "strings"),
		new PresetEntry(R.string.equalizer_strings, R.array.preset_equalizer_strings_values, "strings", "favorite1"),
		new PresetEntry(R.string.equalizer_favorite1, R.array.preset_equalizer_flat_values, "favorite1", "favorite2"),
		new PresetEntry(R.string.equalizer_favorite2, R.array.preset_equalizer_flat_values, "favorite2", "favorite3"),
		new PresetEntry(R.string.equalizer_favorite3, R.array.preset_equalizer_flat_values, "favorite3", "off")
	};
	/**
	 * All key arrays are indexed by band 0..4; an index of 5 or more throws.
	 */
	private static final String[] labelKeys = new String[]{"equalizer_label1", "equalizer_label2", "equalizer_label3", "equalizer_label4", "equalizer_label5"};
	private static final String[] bandKeys = new String[]{"equalizer_band1", "equalizer_band2", "equalizer_band3", "equalizer_band4", "equalizer_band5"};
	private static final String[] favorite1Keys = new String[]{"equalizer_favorite1_band1", "equalizer_favorite1_band2", "equalizer_favorite1_band3", "equalizer_favorite1_band4", "equalizer_favorite1_band5"};
	private static final String[] favorite2Keys = new String[]{"equalizer_favorite2_band1", "equalizer_favorite2_band2", "equalizer_favorite2_band3", "equalizer_favorite2_band4", "equalizer_favorite2_band5"};
	private static final String[] favorite3Keys = new String[]{"equalizer_favorite3_band1", "equalizer_favorite3_band2", "equalizer_favorite3_band3", "equalizer_favorite3_band4", "equalizer_favorite3_band5"};


	/**
	 * Input is in hundredths of a dB, the unit of platform band levels. For example, 150 gives
	 * "+1.5 dB", -300 gives "-3.0 dB", and 0 gets a plus sign as "+0.0 dB".
	 */
	public static String formatDb(int hundredthsDb) {
		float db = hundredthsDb / 100.0F;
		return (db >= 0.0F ? "+" : "") + String.format("%.1f dB", db);
	}

	public static String getMode(Context context) {
		return WidgetUtils.getPreference(context, "equalizer_mode");
	}

	public static String formatFrequency(Context context, int bandIndex) {
		// Query the device equalizer once and cache its ranges and band center frequencies
		if (getBandFrequency(context, 0) <= 0) {
			int[] frequencies = new int[5];
			Equalizer equalizer = null;

			try {
				equalizer = new Equalizer(0, 0);
				equalizer.setEnabled(true);
				short numberOfBands = equalizer.getNumberOfBands();
				// At most five bands are recorded, since only five have keys.
				WidgetUtils.putPreference(context, "equalizer_bands", Integer.toString(Math.min(5, numberOfBands)));
				short minLevel = equalizer.getBandLevelRange()[0];
				short maxLevel = equalizer.getBandLevelRange()[1];
				WidgetUtils.putPreference(context, "equalizer_min_level", Integer.toString(minLevel));
				WidgetUtils.putPreference(context, "equalizer_max_level", Integer.toString(maxLevel));
				equalizer.getCurrentPreset();
				equalizer.getNumberOfPresets();
				int currentBand = 0;

				// Bands past the fifth are ignored, and the frequencies of bands the device lacks
				// stay 0.
				while (currentBand < numberOfBands && currentBand < frequencies.length) {
					int[] freqRanges = equalizer.getBandFreqRange((short)currentBand);
					String freqRangeStr = "";

					for (int i = 0; i < freqRanges.length; ++i) {
						freqRangeStr = freqRangeStr + Integer.toString(freqRanges[i]) + ",";
					}

					equalizer.getBandLevel((short)currentBand);
					equalizer.getCenterFreq((short)currentBand);
					frequencies[currentBand] = equalizer.getCenterFreq((short)currentBand);
					currentBand++;
				}
			} catch (IllegalStateException e) {
				Log.w("AudioFxWidget", "android.media.audiofx.Equalizer exception: " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.w("AudioFxWidget", "android.media.audiofx.Equalizer exception: " + e.getMessage());
			} catch (UnsupportedOperationException e) {
				Log.w("AudioFxWidget", "android.media.audiofx.Equalizer exception: " + e.getMessage());
			} catch (RuntimeException e) {
				Log.w("AudioFxWidget", "android.media.audiofx.Equalizer exception: " + e.getMessage());
			} finally {
				if (equalizer != null) {
					equalizer.release();
				}
			}
			
			// Center frequencies arrive in milliHertz. If the first band exceeds 1000, all five
			// are divided down to Hz, so 60000 becomes 60. Values at or below 1000 are stored as
			// they are.
			if (frequencies[0] > 1000) {
				for (int freqIndex = 0; freqIndex < frequencies.length; ++freqIndex) {
					frequencies[freqIndex] /= 1000;
				}
			}
			
			WidgetUtils.putPreference(context, labelKeys[0], Integer.toString(frequencies[0]));
			WidgetUtils.putPreference(context, labelKeys[1], Integer.toString(frequencies[1]));
			WidgetUtils.putPreference(context, labelKeys[2], Integer.toString(frequencies[2]));
			WidgetUtils.putPreference(context, labelKeys[3], Integer.toString(frequencies[3]));
			WidgetUtils.putPreference(context, labelKeys[4], Integer.toString(frequencies[4]));
		}

		int frequency = getBandFrequency(context, bandIndex);
		String result;
		
		// Above 1000 Hz the value is shown in kHz, with whole values printed without decimals. So
		// 14000 gives "14 kHz" and 3600 gives "3.6 kHz", while 1000 stays "1000 Hz".
		if (frequency > 1000) {
			float freqDiv1000 = frequency / 1000.0F;
			if (freqDiv1000 % 1.0F == 0.0D) {
				result = Integer.toString((int)freqDiv1000) + " kHz";
			} else {
				result = Float.toString(freqDiv1000) + " kHz";
			}
		} else {
			result = Integer.toString(frequency) + " Hz";
		}
		
		return result;
	}

	public static final String nextMode(String preset) {
		for (PresetEntry entry : presets) {
			if (preset.equals(entry.key)) {
				return entry.nextKey;
			}
		}

		// An unknown mode restarts the cycle at the first entry's successor, "custom".
		return presets[0].nextKey;
	}

	public static void setMode(Context context, String equalizeMode) {
		WidgetUtils.putPreference(context, "equalizer_mode", equalizeMode);
	}

	public static void storeValue(Context context, String mode, int bandIndex, int level) {
		int minLevel = Integer.parseInt(WidgetUtils.getPreference(context, "equalizer_min_level"));
		int maxLevel = Integer.parseInt(WidgetUtils.getPreference(context, "equalizer_max_level"));
		// Levels outside the range probed by formatFrequency are only logged. Built-in modes and
		// "off" have no keys to write, so their values are dropped as well.
		if (level >= minLevel && level <= maxLevel) {
			if (mode.equals("custom")) {
				WidgetUtils.putPreference(context, bandKeys[bandIndex], String.valueOf(level));
			} else if (mode.equals("favorite1")) {
				WidgetUtils.putPreference(context, favorite1Keys[bandIndex], String.valueOf(level));
			} else if (mode.equals("favorite2")) {
				WidgetUtils.putPreference(context, favorite2Keys[bandIndex], String.valueOf(level));
			} else if (mode.equals("favorite3")) {
				WidgetUtils.putPreference(context, favorite3Keys[bandIndex], String.valueOf(level));
			} else {
				Log.w("AudioFxWidget", "equalizer/storeValue() Can\'t be saved. mode=" + mode);
			}
		} else {
			Log.w("AudioFxWidget", "equalizer/storeValue() Invarid range " + level + "(" + minLevel + " - " + maxLevel + ")");
		}
	}

	public static void storeValues(Context context, String mode, int[] levels) {
		// levels needs at least five entries. Each one is checked and stored on its own, so one
		// bad value does not stop the rest.
		for (int i = 0; i < 5; ++i) {
			storeValue(context, mode, i, levels[i]);
		}
	}

	// Maps a level onto a 2/3-power curve that keeps the range end points fixed
	public static int scaleLevel(Context context, int level) {
		int scaled;
		if (level >= 0) {
			int maxLevel = Integer.parseInt(WidgetUtils.getPreference(context, "equalizer_max_level"));
			// Computed as max^(1/3) * |level|^(2/3), so 0 and the range end stay fixed while small
			// levels grow. With max 1500, a level of 500 becomes about 721 and 1500 stays 1500.
			scaled = (int)(maxLevel / Math.pow(maxLevel, 2.0F / 3.0F) * Math.pow(Math.abs(level), 2.0F / 3.0F));
		} else {
			// Negative levels use the negated minimum in the same way and then get their sign
			// back. With min -1500, a level of -500 becomes -721.
			int minLevel = -Integer.parseInt(WidgetUtils.getPreference(context, "equalizer_min_level"));
			scaled = (int)(minLevel / Math.pow(minLevel, 2.0F / 3.0F) * Math.pow(Math.abs(level), 2.0F / 3.0F)) * -1;
		}
		return scaled;
	}

	public static int[] getBandLevels(Context context, String mode) {
		int minLevel = Integer.parseInt(WidgetUtils.getPreference(context, "equalizer_min_level"));
		// range is the full span, max minus min; built-in preset values are scaled against it
		// below.
		float range = Integer.parseInt(WidgetUtils.getPreference(context, "equalizer_max_level")) - minLevel;
		int[] levels = new int[5];

		for (int band = 0; band < levels.length; ++band) {
			if (mode.equals("off")) {
				// Off puts every band at the lowest level.
				levels[band] = minLevel;
			} else if (mode.equals("custom")) {
				levels[band] = Integer.parseInt(WidgetUtils.getPreference(context, bandKeys[band]));
			} else if (mode.equals("favorite1")) {
				levels[band] = Integer.parseInt(WidgetUtils.getPreference(context, favorite1Keys[band]));
			} else if (mode.equals("favorite2")) {
				levels[band] = Integer.parseInt(WidgetUtils.getPreference(context, favorite2Keys[band]));
			} else if (mode.equals("favorite3")) {
				levels[band] = Integer.parseInt(WidgetUtils.getPreference(context, favorite3Keys[band]));
			} else {
				// Built-in preset: pick the preset value for the frequency step this band falls into
				int frequency = getBandFrequency(context, band);
				String[] presetFrequencies = context.getResources().getStringArray(R.array.preset_equalizer_frequency);
				// Unknown modes fall back to the first entry's array when no key matches.
				int valuesResId = presets[0].valuesResId;
				for (PresetEntry entry : presets) {
					if (mode.equals(entry.key)) {
						valuesResId = entry.valuesResId;
						break;
					}
				}

				String[] presetValues = context.getResources().getStringArray(valuesResId);
				int presetValue = 0;
				boolean found = false;

				// Steps are consecutive pairs of the frequency array. A band takes the value of
				// the first step whose upper bound is above its frequency. A frequency at or above
				// the last bound takes the final value.
				for (int step = 0; step < presetFrequencies.length - 1; ++step) {
					int lower = Integer.parseInt(presetFrequencies[step]);
					int upper = Integer.parseInt(presetFrequencies[step + 1]);
					int width = upper - lower;
					if (frequency < width + lower) {
						presetValue = Integer.parseInt(presetValues[step]);
						found = true;
						break;
					}
				}

				if (!found) {
					presetValue = Integer.parseInt(presetValues[presetValues.length - 1]);
				}

				float sign = presetValue < 0 ? -1.0F : 1.0F;
				// Preset values are in units of 1/40 of the range and keep their sign. With a
				// range of 3000, a value of 4 gives 300 and -8 gives -600.
				levels[band] = (int)(sign * Math.abs(Math.abs(presetValue) / 40.0F * range));
			}
		}

		return levels;
	}

	private static int getBandFrequency(Context context, int bandIndex) {
		// Throws NumberFormatException when the label preference does not parse as an int.
		return Integer.parseInt(WidgetUtils.getPreference(context, labelKeys[bandIndex]));
	}

	public static String getModeLabel(Context context, String mode) {
		String name = getModeName(context, mode);
		if (mode.equals("off")) {
			return name;
		} else {
			for (int i = 0; i < presets.length; ++i) {
				if (mode.equals(presets[i].key)) {
					// Shows the mode's position in the table out of the last index, so "pop" reads
					// as its name followed by " (9/14)". "off" and unknown modes get no count.
					return name + " (" + i + "/" + (presets.length - 1) + ")";
				}
			}

			return name;
		}
	}

	public static String getModeName(Context context, String mode) {
		for (PresetEntry entry : presets) {
			if (mode.equals(entry.key)) {
				return context.getResources().getString(entry.labelResId);
			}
		}

		// Unknown modes recurse once with the first key, which is always in the table, so the name
		// of "off" is returned.
		mode = presets[0].key;
		return getModeName(context, mode);
	}
}
