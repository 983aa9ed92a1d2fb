/*
 * Checks the rules the scenarios depend on, one component at a time. These cover the equalizer
 * preset tables, level scaling and storage limits, the mode cycle and labels, value formats,
 * preference defaults, and theme and transparency lookups with their fallbacks. They also cover
 * the effect controllers' cycles, the radio selectors and Controller's parsing of intent extras.
 * Most tests call the static helpers on the Robolectric application directly. Tests that depend on
 * the equalizer's level range call probeDevice first, so that range is known before any level is
 * computed or stored.
 */
package com.galbetia.audiofxwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules and branches the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private String pref(String key) {
		return WidgetUtils.getPreference(app, key);
	}

	private void set(String key, String value) {
		WidgetUtils.putPreference(app, key, value);
	}

	/** Probes the device equalizer (-1500..1500, 60 Hz to 14 kHz), as placing a widget does. */
	private void probeDevice() {
		// The returned label is ignored; only the call's effect on the known device range matters.
		EqualizerPresets.formatFrequency(app, 0);
	}

	@Test
	public void builtInPresetLevelsFollowFrequencySteps() {
		probeDevice();
		assertArrayEquals(new int[] { 450, 300, -150, 300, 450 }, EqualizerPresets.getBandLevels(app, "classic"));
		assertArrayEquals(new int[] { -150, 150, 450, 150, -150 }, EqualizerPresets.getBandLevels(app, "pop"));
		// "off" puts every band at the bottom of the range, -1500.
		assertArrayEquals(new int[] { -1500, -1500, -1500, -1500, -1500 }, EqualizerPresets.getBandLevels(app, "off"));
		set("equalizer_favorite1_band2", "700");
		// Favorite keys number bands from 1, so "band2" is array index 1.
		assertEquals(700, EqualizerPresets.getBandLevels(app, "favorite1")[1]);
	}

	@Test
	public void scaleLevelBendsTowardsTheRangeEnds() {
		probeDevice();
		// 500 maps to 721 and -500 to -721, symmetric about 0, which stays fixed.
		assertEquals(721, EqualizerPresets.scaleLevel(app, 500));
		assertEquals(-721, EqualizerPresets.scaleLevel(app, -500));
		assertEquals(0, EqualizerPresets.scaleLevel(app, 0));
	}

	@Test
	public void storeValueKeepsOnlyEditableModesWithinRange() {
		probeDevice();
		// 1600 lies outside -1500..1500 and is not stored, so band 1 keeps "0". The end value
		// -1500 itself is accepted.
		EqualizerPresets.storeValue(app, "custom", 0, 1600);
		assertEquals("0", pref("equalizer_band1"));
		EqualizerPresets.storeValue(app, "custom", 0, -1500);
		assertEquals("-1500", pref("equalizer_band1"));
		// Index 4 is written under the 1-based key band5.
		EqualizerPresets.storeValue(app, "favorite3", 4, 1500);
		assertEquals("1500", pref("equalizer_favorite3_band5"));
		// Built-in modes such as flat are not editable, so their levels stay at all zeros.
		EqualizerPresets.storeValue(app, "flat", 0, 300);
		assertArrayEquals(new int[5], EqualizerPresets.getBandLevels(app, "flat"));
	}

	@Test
	public void modeCycleAndLabels() {
		// The mode cycle runs off → custom → … → strings → favorite1 … favorite3 → off, and an
		// unknown mode restarts at custom. Labels show the position out of 14, while "off" and
		// unknown modes both read "Off".
		assertEquals("custom", EqualizerPresets.nextMode("off"));
		assertEquals("favorite1", EqualizerPresets.nextMode("strings"));
		assertEquals("off", EqualizerPresets.nextMode("favorite3"));
		assertEquals("custom", EqualizerPresets.nextMode("bogus"));
		assertEquals("Pop (9/14)", EqualizerPresets.getModeLabel(app, "pop"));
		assertEquals("Off", EqualizerPresets.getModeLabel(app, "off"));
		assertEquals("Off", EqualizerPresets.getModeLabel(app, "bogus"));
	}

	@Test
	public void frequencyAndDbFormats() {
		set("equalizer_label1", "1000");
		set("equalizer_label2", "1500");
		set("equalizer_label3", "14000");
		// Below 1500, exactly 1000 still reads in Hz. Larger values switch to kHz, with one
		// decimal only when there is a fraction (1.5 kHz versus 14 kHz).
		assertEquals("1000 Hz", EqualizerPresets.formatFrequency(app, 0));
		assertEquals("1.5 kHz", EqualizerPresets.formatFrequency(app, 1));
		assertEquals("14 kHz", EqualizerPresets.formatFrequency(app, 2));
		// Levels are hundredths of a dB, always shown with one decimal and a sign, so even 0
		// becomes "+0.0 dB".
		assertEquals("+1.5 dB", EqualizerPresets.formatDb(150));
		assertEquals("-3.0 dB", EqualizerPresets.formatDb(-300));
		assertEquals("+0.0 dB", EqualizerPresets.formatDb(0));
	}

	@Test
	public void bandStepWrapsFromTopToBottom() {
		probeDevice();
		EqualizerPresets.setMode(app, "custom");
		set("equalizer_band1", "1500");
		EqualizerManager manager = new EqualizerManager(app);
		// A step from the top of the range wraps to the bottom, -1500, and is applied to the
		// Equalizer as well as stored.
		manager.cycleBandLevel(0);
		assertEquals("-1500", pref("equalizer_band1"));
		assertEquals(-1500, manager.getEqualizer().getBandLevel((short) 0));
		// Index 5 is past the fifth band. The call throws nothing and leaves the mode at custom.
		manager.cycleBandLevel(5);
		assertEquals("custom", pref("equalizer_mode"));
	}

	@Test
	public void editingBuiltInPresetCopiesItIntoCustom() {
		probeDevice();
		EqualizerPresets.setMode(app, "classic");
		// Stepping band index 1 of a built-in preset first copies all of classic's levels into
		// custom, then steps that band 300 → 500.
		new EqualizerManager(app).cycleBandLevel(1);
		assertEquals("custom", pref("equalizer_mode"));
		assertArrayEquals(new int[] { 450, 500, -150, 300, 450 }, EqualizerPresets.getBandLevels(app, "custom"));
	}

	@Test
	public void favoritesAreEditedInPlaceByStepsButCopiedBySliders() {
		probeDevice();
		EqualizerPresets.setMode(app, "favorite1");
		EqualizerManager manager = new EqualizerManager(app);
		// A step edits favorite1 in place, 0 → 250. A slider change instead copies the favorite's
		// levels into custom and sets band index 2 there.
		manager.cycleBandLevel(0);
		assertEquals("favorite1", pref("equalizer_mode"));
		assertEquals("250", pref("equalizer_favorite1_band1"));
		manager.setCustomBandLevel(2, 300);
		assertEquals("custom", pref("equalizer_mode"));
		assertArrayEquals(new int[] { 250, 0, 300, 0, 0 }, EqualizerPresets.getBandLevels(app, "custom"));
	}

	@Test
	public void saveToFavoriteCopiesCurrentLevels() {
		probeDevice();
		EqualizerPresets.setMode(app, "classic");
		EqualizerManager manager = new EqualizerManager(app);
		// The current classic levels are copied into favorite3, and that slot is selected. Slot 4
		// does not exist, so the mode stays favorite3.
		manager.saveToFavorite(3);
		assertEquals("favorite3", pref("equalizer_mode"));
		assertArrayEquals(new int[] { 450, 300, -150, 300, 450 }, EqualizerPresets.getBandLevels(app, "favorite3"));
		manager.saveToFavorite(4);
		assertEquals("favorite3", pref("equalizer_mode"));
	}

	@Test
	public void preferencesHaveDefaultsAndUnknownKeysNone() {
		assertEquals("3000", pref("dialog_timeout"));
		assertEquals("toggle", pref("ui_mode"));
		assertEquals("off", pref("equalizer_mode"));
		// A key with no default reads "(n/a)". clearPreferences brings back the defaults, such as
		// 3000 for the timeout.
		assertEquals("(n/a)", pref("bogus"));
		set("dialog_timeout", "60000");
		assertEquals("60000", pref("dialog_timeout"));
		WidgetUtils.clearPreferences(app);
		assertEquals("3000", pref("dialog_timeout"));
	}

	@Test
	public void stateIconFollowsTransparency() {
		// Opaque and translucent20 both return ic_reverb_off unchanged. translucent80 gives the
		// "_p_off" variant, and ic_power_off has no variants, so it comes back as is.
		assertEquals(R.drawable.ic_reverb_off, WidgetUtils.getStateIcon(app, R.drawable.ic_reverb_off));
		set("transparency", "translucent20");
		assertEquals(R.drawable.ic_reverb_off, WidgetUtils.getStateIcon(app, R.drawable.ic_reverb_off));
		set("transparency", "translucent80");
		assertEquals(R.drawable.ic_reverb_p_off, WidgetUtils.getStateIcon(app, R.drawable.ic_reverb_off));
		assertEquals(R.drawable.ic_power_off, WidgetUtils.getStateIcon(app, R.drawable.ic_power_off));
	}

	@Test
	public void lookupsFallBackToFirstEntry() {
		set("theme", "bogus");
		set("transparency", "bogus");
		// An unknown theme or transparency falls back to the first table row: the green style and
		// icons, and the opaque background.
		assertEquals(R.style.ThemeAudioFxDialog_Green, WidgetUtils.getThemeStyle(app));
		assertArrayEquals(new int[] { R.drawable.appwidget_ind_on_green_l, R.drawable.appwidget_ind_on_green_c,
			R.drawable.appwidget_ind_on_green_r }, WidgetUtils.getThemeIcons(app));
		assertEquals(R.drawable.appwidget_bg, WidgetUtils.getTransparencyBackground(app));
		// An unknown transparency name gives index 0. Index 6 yields "opaque", the same value that
		// index 0 names.
		assertEquals(0, WidgetUtils.indexOfTransparency("bogus"));
		assertEquals(2, WidgetUtils.indexOfTransparency("translucent40"));
		assertEquals("opaque", WidgetUtils.transparencyValueAt(6));
		assertEquals("translucent60", WidgetUtils.transparencyValueAt(3));
		// An unknown reverb value falls back to the "None" label.
		assertEquals("None", WidgetUtils.lookupLabel(app, R.array.reverb_entries, R.array.reverb_values, "bogus"));
		set("theme", "purple");
		assertEquals(R.style.ThemeAudioFxDialog_Purple, WidgetUtils.getThemeStyle(app));
	}

	@Test
	public void commandsWaitForAPlacedWidgetExceptStart() {
		// With no widget placed, only ACTION_START starts the service; other commands start
		// nothing.
		WidgetUtils.sendActionDefault(app, Controller.ACTION_TOGGLE_BASSBOOST);
		assertNull(shadowOf(app).getNextStartedService());
		WidgetUtils.sendActionDefault(app, Controller.ACTION_START);
		assertEquals(Controller.ACTION_START, shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void reverbToggleWalksTheCycle() {
		ReverbController reverb = new ReverbController(app);
		String[] cycle = { "plate", "large_hall", "medium_hall", "large_room", "medium_room", "small_room", "none" };
		for (String mode : cycle) {
			// Each toggle follows the preset's next id: plate through small_room, then none, where
			// the PresetReverb is released.
			reverb.toggle();
			assertEquals(mode, pref("reverb_mode"));
		}
		assertNull(reverb.getReverb());
		set("reverb_mode", "bogus");
		// An unknown stored mode is not found, so a toggle leaves it as is and the icon falls back
		// to the off image.
		reverb.toggle();
		assertEquals("bogus", pref("reverb_mode"));
		assertEquals(R.drawable.ic_reverb_off, ReverbController.getReverbIconId(app));
	}

	@Test
	public void strengthCyclesStepHalfToFullAndKeepNegatives() {
		set("bassbooster", "300");
		BassBoostController bass = new BassBoostController(app);
		// A strength between 0 and 1000, such as 300, jumps to 1000, and 1000 steps to 0. A
		// negative stored value is left unchanged.
		bass.cycleStrength();
		assertEquals("1000", pref("bassbooster"));
		bass.cycleStrength();
		assertEquals("0", pref("bassbooster"));
		set("bassbooster", "-5");
		bass.cycleStrength();
		assertEquals("-5", pref("bassbooster"));

		set("virtualizer", "300");
		VirtualizerController virtualizer = new VirtualizerController(app);
		virtualizer.cycleStrength();
		assertEquals("1000", pref("virtualizer"));
		// The virtualizer cycles the same way and applies the new strength to its live effect.
		assertEquals(1000, virtualizer.getVirtualizer().getRoundedStrength());
		set("virtualizer", "-5");
		virtualizer.cycleStrength();
		assertEquals("-5", pref("virtualizer"));
	}

	@Test
	public void radioSelectorMapsIdsToValuesWithFallback() {
		ReverbSelector reverb = Robolectric.buildActivity(ReverbSelector.class).setup().get();
		// A checked id of -1, meaning nothing is checked, maps to "none". With that default, the
		// stored "none" button is checked and footer_left is disabled.
		assertEquals("plate", reverb.getValueForId(R.id.reverb_plate));
		assertEquals("none", reverb.getValueForId(-1));
		assertTrue(((RadioButton) reverb.findViewById(R.id.reverb_none)).isChecked());
		assertFalse(reverb.findViewById(R.id.footer_left).isEnabled());
		set("dialog_timeout", "1234");
		DialogTimeoutSelector timeout = Robolectric.buildActivity(DialogTimeoutSelector.class).setup().get();
		// A stored "1234" matches no button, so nothing is checked. An id of -1 maps to the "3000"
		// default, and footer_left stays enabled.
		assertEquals("3000", timeout.getValueForId(-1));
		assertFalse(((RadioButton) timeout.findViewById(R.id.timeout_3sec)).isChecked());
		assertTrue(timeout.findViewById(R.id.footer_left).isEnabled());
	}

	@Test
	public void themeGroupKeepsOneButtonChecked() {
		ThemeSelector themes = Robolectric.buildActivity(ThemeSelector.class).setup().get();
		com.galbetia.component.RadioGroupEx group = themes.findViewById(R.id.radiogroup);
		assertEquals(R.id.theme_green, group.getCheckedId());
		// Clicking the same button twice keeps it checked, and only one button is ever checked.
		// Each choice is stored as soon as it is clicked.
		themes.findViewById(R.id.theme_red).performClick();
		themes.findViewById(R.id.theme_blue).performClick();
		themes.findViewById(R.id.theme_blue).performClick();
		assertEquals(R.id.theme_blue, group.getCheckedId());
		assertTrue(((android.widget.CompoundButton) themes.findViewById(R.id.theme_blue)).isChecked());
		assertFalse(((android.widget.CompoundButton) themes.findViewById(R.id.theme_red)).isChecked());
		assertFalse(((android.widget.CompoundButton) themes.findViewById(R.id.theme_green)).isChecked());
		assertEquals("blue", pref("theme"));
	}

	@Test
	public void controllerCommandsParseTheirParameters() throws Exception {
		Host host = new Host().placeWidgets();
		// param2 is a comma list of levels; only as many values as there are bands (five) are
		// used, so the sixth is ignored.
		Controller.handleIntent(host.service(), new Intent(Controller.ACTION_RESTORE_EQUALIZER)
				.putExtra("param", "custom").putExtra("param2", "100,200,300,400,500,600"));
		assertEquals("custom", pref("equalizer_mode"));
		assertArrayEquals(new int[] { 100, 200, 300, 400, 500 }, EqualizerPresets.getBandLevels(app, "custom"));
		try {
			// With only two levels given, reading the remaining bands runs past the end of the
			// array and throws.
			Controller.handleIntent(host.service(), new Intent(Controller.ACTION_RESTORE_EQUALIZER)
					.putExtra("param", "off").putExtra("param2", "1,2"));
			throw new AssertionError("four levels missing");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		// A secret code other than the one the scenarios use leaves control_granted at "false".
		Controller.handleIntent(host.service(), new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://1234")));
		assertEquals("false", pref("control_granted"));
		shadowOf(app).clearBroadcastIntents();
		// An unknown action sends no broadcast. ACTION_CHANGE_BASSBOOST with a param is answered
		// with ACTION_UPDATE_VIEW, and the service keeps running.
		Controller.handleIntent(host.service(), new Intent("bogus"));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		Controller.handleIntent(host.service(), new Intent(Controller.ACTION_CHANGE_BASSBOOST).putExtra("param", "700"));
		assertEquals(Controller.ACTION_UPDATE_VIEW, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertNotNull(host.service());
	}
}
