/*
 * Runs end-to-end scenarios under Robolectric. Each test starts from a Host with both widgets
 * placed, then drives it with taps, drags, clicks, broadcasts and clock advances. It then checks
 * the stored preferences, the latest toast, the drawables the widgets show and the live audio
 * effects held in Controller's static fields. The helpers turn drawables back into resource entry
 * names, so assertions compare readable names such as "ic_equalizer_off" rather than numeric ids.
 * Widget 1 carries the effect controls and widget 2 the power, settings and indicator images, as
 * the ids read from each show.
 */
package com.galbetia.audiofxwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One test a job of ../shared/JOBS.md, through the start's host. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	private Host host;

	/**
	 * Runs before every test, so every scenario begins with the service already started and both
	 * widgets drawn; the first test asserts exactly that.
	 */
	@Before
	public void placeWidgets() {
		host = new Host().placeWidgets();
	}

	private String name(int resId) {
		return host.app.getResources().getResourceEntryName(resId);
	}

	/**
	 * Finds the ImageView in the given placed widget and asks its Robolectric shadow which
	 * resource created the drawable. The cast fails if the id names some other view type.
	 */
	private String image(int widget, int id) {
		return name(shadowOf(((ImageView) host.widget(widget).findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only the most recent toast's custom view, so any earlier toast in the same test is no
	 * longer visible once another one has appeared.
	 */
	private String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_message);
	}

	/**
	 * Both helpers go through WidgetUtils, so an unset key reads as its default, for example "off"
	 * for equalizer_mode.
	 */
	private String pref(String key) {
		return WidgetUtils.getPreference(host.app, key);
	}

	private void set(String key, String value) {
		WidgetUtils.putPreference(host.app, key, value);
	}

	/**
	 * Reads a static field of Controller by reflection and casts it to the caller's expected type.
	 * The field names used below have to match Controller exactly, or the lookup fails.
	 */
	private static <T> T effect(String field) {
		return ReflectionHelpers.getStaticField(Controller.class, field);
	}

	/**
	 * Returns null when no activity is in the foreground; the selector tests use this to assert
	 * that a dialog has closed.
	 */
	private Class<?> screen() {
		return host.foreground() == null ? null : host.foreground().getClass();
	}

	@Test
	public void placingEffectsWidgetStartsServiceAndDrawsIt() {
		assertTrue(host.service() != null);
		// The band labels come from the equalizer's band frequencies: 60 Hz for the first band up
		// to 14 kHz for the fifth.
		assertEquals("60 Hz", text(host.widget(1), R.id.label_equalizer1));
		assertEquals("3.6 kHz", text(host.widget(1), R.id.label_equalizer4));
		assertEquals("14 kHz", text(host.widget(1), R.id.label_equalizer5));
		assertEquals("ic_equalizer_off", image(1, R.id.img_equalizer_sw));
		assertEquals("equalizer_off", image(1, R.id.img_equalizer3));
		assertEquals("appwidget_ind_off_l", image(1, R.id.ind_equalizer_sw));
		assertEquals("ic_reverb_off", image(1, R.id.img_reverb));
		assertEquals("appwidget_bg", name(shadowOf(host.widget(1).findViewById(R.id.main).getBackground()).getCreatedFromResId()));
	}

	@Test
	public void equalizerSwitchTapCyclesModes() {
		// From the default "off", the first tap moves to "custom", and the toast shows its place
		// in the cycle as 1 of 14.
		host.tap(1, 1);
		assertEquals("custom", pref("equalizer_mode"));
		assertEquals("Custom (1/14)", toast());
		assertEquals("ic_equalizer_on", image(1, R.id.img_equalizer_sw));
		assertEquals("appwidget_ind_on_green_l", image(1, R.id.ind_equalizer_sw));
		host.tap(1, 1);
		assertEquals("Car stereo (2/14)", toast());
		// Car stereo's first band is applied at level 450, which widget 1 draws as the step image
		// equalizer_8.
		assertEquals(450, ((EqualizerManager) effect("equalizerEffect")).getEqualizer().getBandLevel((short) 0));
		assertEquals("equalizer_8", image(1, R.id.img_equalizer1));
		set("equalizer_mode", "favorite3");
		host.tap(1, 1);
		assertEquals("off", pref("equalizer_mode"));
		assertNull(((EqualizerManager) effect("equalizerEffect")).getEqualizer());
	}

	@Test
	public void bandTapStepsBandUp() {
		// The first tap on the band control only leaves "off" for "custom". After the second tap,
		// band 2 reads 250, both stored and applied to band index 1. The toast for a band tap
		// carries no position suffix.
		host.tap(1, 3);
		assertEquals("custom", pref("equalizer_mode"));
		host.tap(1, 3);
		assertEquals("250", pref("equalizer_band2"));
		assertEquals("Custom", toast());
		assertEquals("equalizer_7", image(1, R.id.img_equalizer2));
		assertEquals(250, ((EqualizerManager) effect("equalizerEffect")).getEqualizer().getBandLevel((short) 1));
	}

	@Test
	public void bassBoostTapCyclesStrength() {
		// Each tap steps the strength 0 → 500 → 1000 → 0; at 0 the BassBoost object is released
		// rather than kept at zero strength.
		host.tap(1, 7);
		assertEquals("50%", toast());
		assertEquals("ic_bassboost_half", image(1, R.id.img_bassboost));
		assertEquals(500, ((BassBoostController) effect("bassboostEffect")).getBassBoost().getRoundedStrength());
		host.tap(1, 7);
		assertEquals("100%", toast());
		assertEquals("ic_bassboost_on", image(1, R.id.img_bassboost));
		host.tap(1, 7);
		assertEquals("Off", toast());
		assertNull(((BassBoostController) effect("bassboostEffect")).getBassBoost());
	}

	@Test
	public void reverbTapSelectsNextPreset() {
		// From the default "none", one tap selects plate, stores "plate" and applies PRESET_PLATE.
		host.tap(1, 8);
		assertEquals("plate", pref("reverb_mode"));
		assertEquals("Plate", toast());
		assertEquals("ic_reverb_1", image(1, R.id.img_reverb));
		assertEquals(PresetReverb.PRESET_PLATE, ((ReverbController) effect("reverbEffect")).getReverb().getPreset());
	}

	@Test
	public void virtualizerTapCyclesStrength() {
		host.tap(1, 9);
		assertEquals("50%", toast());
		assertEquals("ic_virtulizer_half", image(1, R.id.img_virtualizer));
		assertEquals(500, ((VirtualizerController) effect("virtualizerEffect")).getVirtualizer().getRoundedStrength());
		host.tap(1, 9);
		// Three taps go 500 → 1000 → 0, so the stored strength is back at "0".
		host.tap(1, 9);
		assertEquals("0", pref("virtualizer"));
	}

	@Test
	public void dialogModeTapsOpenSelectors() {
		set("ui_mode", "dialog");
		// With ui_mode set to dialog, each of the nine controls opens a selector instead of
		// toggling. Controls 2 to 6, the five bands, all share BandsSelector. Calling back()
		// closes each selector before the next tap.
		Class<?>[] screens = { EqualizerSelector.class, BandsSelector.class, BandsSelector.class, BandsSelector.class,
			BandsSelector.class, BandsSelector.class, BassboostSelector.class, ReverbSelector.class, VirtualizerSelector.class };
		for (int n = 1; n <= 9; n++) {
			host.tap(1, n);
			assertEquals(screens[n - 1], screen());
			host.back();
		}
	}

	@Test
	public void equalizerSelectorAppliesModeAndCloses() {
		set("ui_mode", "dialog");
		host.tap(1, 1);
		// Choosing pop stores it at once and gives only that item the highlight background. The
		// selector then closes on its own after the default 3000 ms idle timeout.
		host.click(R.id.equalizer_pop);
		assertEquals("pop", pref("equalizer_mode"));
		assertEquals("equalizer_item_background", name(shadowOf(host.find(R.id.equalizer_pop).findViewById(R.id.image).getBackground()).getCreatedFromResId()));
		assertNull(host.find(R.id.equalizer_flat).findViewById(R.id.image).getBackground());
		host.advance(3000);
		assertNull(screen());
		host.tap(1, 1);
		// footer_left turns the equalizer off and closes the selector in one step.
		host.click(R.id.footer_left);
		assertEquals("off", pref("equalizer_mode"));
		assertNull(screen());
	}

	@Test
	public void bandsSelectorDragSetsBandAndIdleTimeoutCloses() {
		set("ui_mode", "dialog");
		host.tap(1, 2);
		// Opening the bands selector from "off" switches the mode to flat, so every band starts at
		// +0.0 dB.
		assertEquals("flat", pref("equalizer_mode"));
		assertEquals("+0.0 dB", text(host.foreground().getWindow().getDecorView(), R.id.band1freq));
		// Dragging to the top end gives the range maximum of 1500, shown as +15.0 dB, and turns
		// the mode into custom.
		host.drag(R.id.band1, 100);
		assertEquals("custom", pref("equalizer_mode"));
		assertEquals("1500", pref("equalizer_band1"));
		assertEquals("+15.0 dB", text(host.foreground().getWindow().getDecorView(), R.id.band1freq));
		host.advance(3000);
		assertNull(screen());
	}

	@Test
	public void bandsSelectorDiscardRestoresStartingMode() {
		set("ui_mode", "dialog");
		host.tap(1, 2);
		// Dragging to the bottom stores -1500. Discarding then restores the mode the selector
		// opened from ("off") and the band value it had before.
		host.drag(R.id.band3, 0);
		assertEquals("-1500", pref("equalizer_band3"));
		host.click(R.id.footer_left);
		assertEquals("off", pref("equalizer_mode"));
		assertEquals("0", pref("equalizer_band3"));
		assertNull(screen());
	}

	@Test
	public void saveToFavoriteStoresLevelsAndSelectsIt() {
		set("ui_mode", "dialog");
		host.tap(1, 2);
		host.drag(R.id.band1, 100);
		host.click(R.id.footer_center);
		assertEquals("Favorite 2", text(host.popup().getContentView().findViewById(R.id.equalizer_favorite2), R.id.label));
		// The popup ends 50 px above the dialog's bottom edge, wherever the dialog is on screen.
		View dialog = host.find(R.id.root);
		int[] dialogAt = new int[2];
		dialog.getLocationOnScreen(dialogAt);
		View popup = host.popup().getContentView();
		assertEquals(dialogAt[1] + dialog.getHeight() - 50,
				((WindowManager.LayoutParams) popup.getRootView().getLayoutParams()).y + popup.getMeasuredHeight());
		// Picking favorite 2 copies the current levels (band 1 at 1500) into that slot, selects it
		// and closes the dialog.
		host.click(R.id.equalizer_favorite2);
		assertEquals("favorite2", pref("equalizer_mode"));
		assertEquals("1500", pref("equalizer_favorite2_band1"));
		assertNull(screen());
	}

	@Test
	public void bassboostSelectorSetsStrength() {
		set("ui_mode", "dialog");
		host.tap(1, 7);
		assertEquals("Bass boost: Off", text(host.foreground().getWindow().getDecorView(), R.id.title_text));
		// The drag position maps to percent of the seek bar; 40 % is stored as 400 on the 0..1000
		// strength scale and applied.
		host.drag(R.id.seekbar, 40);
		assertEquals("400", pref("bassbooster"));
		assertEquals("Bass boost: 40%", text(host.foreground().getWindow().getDecorView(), R.id.title_text));
		assertEquals(400, ((BassBoostController) effect("bassboostEffect")).getBassBoost().getRoundedStrength());
		// footer_left resets the strength to 0 and closes the selector.
		host.click(R.id.footer_left);
		assertEquals("0", pref("bassbooster"));
		assertNull(screen());
	}

	@Test
	public void virtualizerSelectorSetsStrength() {
		set("ui_mode", "dialog");
		host.tap(1, 9);
		host.drag(R.id.seekbar, 100);
		assertEquals("1000", pref("virtualizer"));
		assertEquals("Virtualizer: 100%", text(host.foreground().getWindow().getDecorView(), R.id.title_text));
		// footer_right keeps the dragged 1000 and closes the selector.
		host.click(R.id.footer_right);
		assertEquals("1000", pref("virtualizer"));
		assertNull(screen());
	}

	@Test
	public void reverbSelectorPreviewsAndCloses() {
		set("ui_mode", "dialog");
		host.tap(1, 8);
		// Clicking a preset previews it at once, storing it and applying PRESET_LARGEHALL.
		// footer_right closes with it kept, while footer_left resets to "none".
		host.click(R.id.reverb_largehall);
		assertEquals("large_hall", pref("reverb_mode"));
		assertEquals(PresetReverb.PRESET_LARGEHALL, ((ReverbController) effect("reverbEffect")).getReverb().getPreset());
		host.click(R.id.footer_right);
		assertNull(screen());
		host.tap(1, 8);
		host.click(R.id.footer_left);
		assertEquals("none", pref("reverb_mode"));
		assertNull(screen());
	}

	@Test
	public void powerWidgetFollowsEffectsAndOpensSettings() {
		assertEquals("ic_power_off", image(2, R.id.img_power));
		// Turning bass boost on through widget 1 also lights the power icon and the settings
		// indicator on widget 2.
		host.tap(1, 7);
		assertEquals("ic_power_on", image(2, R.id.img_power));
		assertEquals("appwidget_ind_on_green_r", image(2, R.id.ind_settings));
		set("bassbooster", "0");
		// With the stored strength cleared to 0, this tap on widget 2 redraws the power icon as
		// off.
		host.tap(2, 2);
		assertEquals("ic_power_off", image(2, R.id.img_power));
		host.tap(2, 4);
		assertEquals(Settings.class, screen());
	}

	@Test
	public void settingsShowsCurrentValues() {
		// Control 4 of widget 2 opens Settings. It shows the defaults, and the timeout row is
		// disabled while the UI mode is toggle.
		host.tap(2, 4);
		View settings = host.foreground().getWindow().getDecorView();
		assertEquals("Toggle", text(settings.findViewById(R.id.ui_mode_selector), R.id.secondary_text));
		assertEquals("3 seconds", text(settings.findViewById(R.id.dialog_timeout_selector), R.id.secondary_text));
		assertFalse(settings.findViewById(R.id.dialog_timeout_selector).isEnabled());
		assertEquals("Green", text(settings.findViewById(R.id.theme_selector), R.id.secondary_text));
		assertEquals("Opaque", text(settings.findViewById(R.id.transparency_selector), R.id.secondary_text));
	}

	@Test
	public void uiModeSelectorStoresOnOkOnly() {
		host.tap(2, 4);
		host.click(R.id.ui_mode_selector);
		// A choice is stored only when footer_left confirms it. Switching to dialog mode also
		// enables the timeout row. The later footer_right discards the toggle choice.
		host.click(R.id.uimode_dialog);
		host.click(R.id.footer_left);
		assertEquals("dialog", pref("ui_mode"));
		assertEquals(Settings.class, screen());
		assertEquals("Dialog", text(host.find(R.id.ui_mode_selector), R.id.secondary_text));
		assertTrue(host.find(R.id.dialog_timeout_selector).isEnabled());
		host.click(R.id.ui_mode_selector);
		host.click(R.id.uimode_toggle);
		host.click(R.id.footer_right);
		assertEquals("dialog", pref("ui_mode"));
	}

	@Test
	public void dialogTimeoutSelectorStoresChoice() {
		host.tap(2, 4);
		host.click(R.id.dialog_timeout_selector);
		// The 15-second option is stored in milliseconds as "15000".
		host.click(R.id.timeout_15sec);
		host.click(R.id.footer_left);
		assertEquals("15000", pref("dialog_timeout"));
		assertEquals("15 seconds", text(host.find(R.id.dialog_timeout_selector), R.id.secondary_text));
	}

	@Test
	public void themeSelectorRedrawsBothWidgets() {
		// Bass boost is turned on first so that the theme-coloured indicators are showing. Picking
		// red stores the theme immediately, and both widgets redraw.
		host.tap(1, 7);
		host.tap(2, 4);
		host.click(R.id.theme_selector);
		assertEquals(ThemeSelector.class, screen());
		host.click(R.id.theme_red);
		assertEquals("red", pref("theme"));
		assertEquals("appwidget_ind_on_red_c", image(1, R.id.ind_bassboost));
		assertEquals("appwidget_ind_on_red_l", image(2, R.id.ind_power));
		host.click(R.id.footer_right);
		assertNull(screen());
	}

	@Test
	public void transparencySelectorChangesBackgroundAndOffIcons() {
		host.tap(2, 4);
		host.click(R.id.transparency_selector);
		// Dragging to 60 stores translucent60. That swaps the widget background and replaces each
		// off icon with its translucent "_p_off" variant.
		host.drag(R.id.seekbar, 60);
		assertEquals("translucent60", pref("transparency"));
		assertEquals("appwidget_bg_60", name(shadowOf(host.widget(1).findViewById(R.id.main).getBackground()).getCreatedFromResId()));
		assertEquals("ic_bassboost_p_off", image(1, R.id.img_bassboost));
		assertEquals("ic_equalizer_p_off", image(1, R.id.img_equalizer_sw));
		assertEquals("equalizer_p_off", image(1, R.id.img_equalizer1));
	}

	@Test
	public void restoreDefaultsClearsSettingsAndClosesSettings() {
		set("theme", "red");
		host.tap(2, 4);
		// footer_right cancels the restore and leaves the theme untouched. footer_left clears the
		// preferences back to the green default and closes Settings.
		host.click(R.id.restore_defaults);
		host.click(R.id.footer_right);
		assertEquals(Settings.class, screen());
		assertEquals("red", pref("theme"));
		host.click(R.id.restore_defaults);
		host.click(R.id.footer_left);
		assertEquals("green", pref("theme"));
		assertNull(screen());
	}

	@Test
	public void serviceLivesWhileWidgetsArePlaced() {
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		// While widgets are placed, the service keeps a repeating alarm every 15 minutes. Removing
		// widget 1 stops the service, releases the effects and cancels the alarm.
		assertEquals(15 * 60 * 1000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
		host.tap(1, 7);
		host.remove(1);
		assertNull(host.service());
		assertNull(((BassBoostController) effect("bassboostEffect")).getBassBoost());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void alarmReappliesEffectsAndConfigurationRedraws() throws Exception {
		host.tap(1, 7);
		set("bassbooster", "1000");
		host.advance(15 * 60 * 1000L);
		assertEquals(1000, ((BassBoostController) effect("bassboostEffect")).getBassBoost().getRoundedStrength());
		set("theme", "blue");
		// A configuration change redraws the widgets with the theme stored at that moment.
		host.broadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		assertEquals("appwidget_ind_on_blue_c", image(1, R.id.ind_bassboost));
	}

	@Test
	public void secretCodeFlipsControlGranted() throws Exception {
		// Each secret-code broadcast with this code flips control_granted, so two in a row return
		// it to "false".
		host.broadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://6262532")));
		assertEquals("true", pref("control_granted"));
		host.broadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://6262532")));
		assertEquals("false", pref("control_granted"));
	}

	@Test
	public void regainedControlReappliesAndToasts() {
		set("control_granted", "true");
		host.tap(1, 7);
		set("bassbooster", "1000");
		// Regaining control reapplies the stored strength and shows a toast whose icon background
		// is an AnimationDrawable. Losing control shows a different message.
		host.control(true);
		assertEquals(host.app.getString(R.string.gained_control), toast());
		View icon = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon);
		assertTrue(icon.getBackground() instanceof AnimationDrawable);
		assertEquals(1000, ((BassBoostController) effect("bassboostEffect")).getBassBoost().getRoundedStrength());
		host.control(false);
		assertEquals(host.app.getString(R.string.lost_control), toast());
	}
}
