/*
 * Draws and handles a four-button power widget whose look depends on whether any audio effect is
 * active. buildViews derives a single on/off state from the equalizer mode and the reverb, bass
 * boost and virtualizer preferences, and styles all the buttons alike. Taps return here as
 * broadcasts carrying a numeric code: the settings button opens the Settings activity and the
 * others redraw. The service is started and stopped the same way as in Provider1.
 */
package com.galbetia.audiofxwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class Provider2 extends AppWidgetProvider {
	/**
	 * Buttons are told apart by the custom:N data URI. The TAP2 action differs from Provider1's
	 * TAP, so each provider handles only its own taps.
	 */
	private static PendingIntent createTapIntent(Context c, int index) {
		Intent intent = new Intent();
		intent.setAction("com.example.audiofxwidget.TAP2");
		intent.setClass(c, Provider2.class);
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:" + index));
		return PendingIntent.getBroadcast(c, 0, intent, 0);
	}
	
	private static RemoteViews buildViews(Context c) {
		RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.widget2);
		
		views.setOnClickPendingIntent(R.id.btn_power, createTapIntent(c, 1));
		views.setOnClickPendingIntent(R.id.btn_favorite_load, createTapIntent(c, 2));
		views.setOnClickPendingIntent(R.id.btn_favorite_save, createTapIntent(c, 3));
		views.setOnClickPendingIntent(R.id.btn_settings, createTapIntent(c, 4));
		
		int [] themeIcons = WidgetUtils.getThemeIcons(c);
		views.setInt(R.id.main, "setBackgroundResource", WidgetUtils.getTransparencyBackground(c));

		// Power counts as on if any single effect is active; e.g. mode off, reverb none, bass 0
		// and virtualizer 300 still give on. The OR stops at the first active effect, so later
		// preferences are not parsed once one is found.
		boolean powerOn = (
			!EqualizerPresets.getMode(c).equals("off")
			|| !WidgetUtils.getPreference(c, "reverb_mode").equals("none")
			|| (Short.parseShort(WidgetUtils.getPreference(c, "bassbooster")) > 0)
			|| (Short.parseShort(WidgetUtils.getPreference(c, "virtualizer")) > 0)
		);
		// All four buttons switch look together. The indicators use theme icons by position (0
		// left, 1 centre, 2 right), matching the off images.
		if (powerOn) {
			views.setImageViewResource(R.id.img_power, WidgetUtils.getStateIcon(c, R.drawable.ic_power_on));
			views.setImageViewResource(R.id.img_favorite_load, WidgetUtils.getStateIcon(c, R.drawable.ic_favorite_on));
			views.setImageViewResource(R.id.img_favorite_save, WidgetUtils.getStateIcon(c, R.drawable.ic_favorite_on));
			views.setImageViewResource(R.id.img_settings, WidgetUtils.getStateIcon(c, R.drawable.ic_settings_on));
			views.setImageViewResource(R.id.ind_power, WidgetUtils.getStateIcon(c, themeIcons[0]));
			views.setImageViewResource(R.id.ind_favorite_load, WidgetUtils.getStateIcon(c, themeIcons[1]));
			views.setImageViewResource(R.id.ind_favorite_save, WidgetUtils.getStateIcon(c, themeIcons[1]));
			views.setImageViewResource(R.id.ind_settings, WidgetUtils.getStateIcon(c, themeIcons[2]));
		} else {
			views.setImageViewResource(R.id.img_power, WidgetUtils.getStateIcon(c, R.drawable.ic_power_off));
			views.setImageViewResource(R.id.img_favorite_load, WidgetUtils.getStateIcon(c, R.drawable.ic_favorite_off));
			views.setImageViewResource(R.id.img_favorite_save, WidgetUtils.getStateIcon(c, R.drawable.ic_favorite_off));
			views.setImageViewResource(R.id.img_settings, WidgetUtils.getStateIcon(c, R.drawable.ic_settings_off));
			views.setImageViewResource(R.id.ind_power, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_l));
			views.setImageViewResource(R.id.ind_favorite_load, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_c));
			views.setImageViewResource(R.id.ind_favorite_save, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_c));
			views.setImageViewResource(R.id.ind_settings, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_r));
		}
		
		return views;
	}
	
	/**
	 * Redraws the instances under WidgetUtils.widgetProvider2 outside the onUpdate cycle.
	 */
	private static void pushUpdate(Context c) {
		// ウィジェットを更新
		AppWidgetManager amgr = AppWidgetManager.getInstance(c);
		RemoteViews views = buildViews(c);
		amgr.updateAppWidget(WidgetUtils.widgetProvider2, views);
	}
	
	@Override
	public void onDeleted(Context c, int [] appWidgetIds) {
		super.onDeleted(c, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context c) {
		// Stops the same Controller service that Provider1 stops when its last instance goes.
		super.onDisabled(c);
		// サービス停止
		Intent it = new Intent(c.getApplicationContext(), Controller.class);
		c.stopService(it);
	}
	
	@Override
	public void onEnabled(Context c) {
		super.onEnabled(c);
		// サービス起動
		WidgetUtils.sendActionDefault(c, "com.galbetia.audiofxwidget.action.START");
	}
	
	@Override
	public void onReceive(Context c, Intent it) {
		String action = it.getAction();
		if (action.equals("com.example.audiofxwidget.TAP2")) {
			// The code is the N from custom:N. Codes 1 to 3 redraw from the current preferences,
			// while code 4 opens Settings and does not redraw.
			int code = Integer.parseInt(it.getData().getSchemeSpecificPart());
			if (code == 1) {
				pushUpdate(c);
			} else if (code == 2) {
				pushUpdate(c);
			}else if (code == 3) {
				pushUpdate(c);
			} else if (code == 4) {
				Intent itd = new Intent(c, Settings.class);
				// A new task is required when starting an activity from a receiver context.
				itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(itd);
			}
		} else if (action.equals("com.galbetia.audiofxwidget.action.UPDATE_VIEW")) {
			// View更新
			pushUpdate(c);
		} else if (action.equals("com.galbetia.audiofxwidget.action.CONFIGURATION_CHANGED")) {
			// 向きが変わった
			pushUpdate(c);
		} else if (action.equals("com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED")) {
			// 設定が変わった
			pushUpdate(c);
		}
		// Runs after the custom branches, so standard widget broadcasts still reach onUpdate,
		// onEnabled and onDisabled.
		super.onReceive(c, it);
	}
	
	@Override
	public void onUpdate(Context c, AppWidgetManager amgr, int [] appWidgetIds) {
		super.onUpdate(c, amgr, appWidgetIds);
		// The views do not depend on the widget id, so one build serves every instance.
		RemoteViews views = buildViews(c);
		for (int i = 0; i < appWidgetIds.length; i++) {
			amgr.updateAppWidget(appWidgetIds[i], views);
		}
	}
}
