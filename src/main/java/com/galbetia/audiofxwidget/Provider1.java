/*
 * Draws and drives a home-screen widget with an equalizer switch, five band buttons, and bass
 * boost, reverb and virtualizer buttons. buildViews rebuilds the whole RemoteViews from stored
 * preferences on each call, and both onUpdate and pushUpdate hand the result to the widget
 * manager. Taps come back to this same receiver as broadcasts carrying a numeric code. onReceive
 * then either sends a toggle action or opens a selector activity, depending on the ui_mode
 * preference, and redraws. onEnabled starts the Controller service through an action, and
 * onDisabled stops it.
 */
package com.galbetia.audiofxwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

public class Provider1 extends AppWidgetProvider {
	/**
	 * Each button gets its own PendingIntent, told apart only by the data URI, since the action,
	 * class, category, request code 0 and flags 0 are all shared; intents that were otherwise
	 * identical would resolve to one PendingIntent. e.g. index 4 gives the data custom:4, which
	 * onReceive parses back to code 4 (the third band).
	 */
	private static PendingIntent createTapIntent(Context c, int index) {
		Intent intent = new Intent();
		intent.setAction("com.example.audiofxwidget.TAP");
		intent.setClass(c, Provider1.class);
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:" + index));
		return PendingIntent.getBroadcast(c, 0, intent, 0);
	}

	/**
	 * Builds a fresh RemoteViews on every call with nothing cached, so each redraw reflects the
	 * current preferences. The tap codes 1 to 9 set here must match the branches in onReceive.
	 */
	private static RemoteViews buildViews(Context c) {
		RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.widget1);
		
		views.setOnClickPendingIntent(R.id.btn_equalizer_sw, createTapIntent(c, 1));
		views.setOnClickPendingIntent(R.id.btn_equalizer1, createTapIntent(c, 2));
		views.setOnClickPendingIntent(R.id.btn_equalizer2, createTapIntent(c, 3));
		views.setOnClickPendingIntent(R.id.btn_equalizer3, createTapIntent(c, 4));
		views.setOnClickPendingIntent(R.id.btn_equalizer4, createTapIntent(c, 5));
		views.setOnClickPendingIntent(R.id.btn_equalizer5, createTapIntent(c, 6));
		views.setOnClickPendingIntent(R.id.btn_bassboost, createTapIntent(c, 7));
		views.setOnClickPendingIntent(R.id.btn_reverb, createTapIntent(c, 8));
		views.setOnClickPendingIntent(R.id.btn_virtualizer, createTapIntent(c, 9));
		
		// themeIcons supplies the on-state indicator images by position, matching the off images
		// used below: index 0 for the left strip, 1 for the centre and 2 for the right.
		int [] themeIcons = WidgetUtils.getThemeIcons(c);
		views.setInt(R.id.main, "setBackgroundResource", WidgetUtils.getTransparencyBackground(c));
		
		// Band labels come from EqualizerPresets for bands 0 to 4 whether or not the equalizer is
		// on.
		views.setTextViewText(R.id.label_equalizer1, EqualizerPresets.formatFrequency(c, 0));
		views.setTextViewText(R.id.label_equalizer2, EqualizerPresets.formatFrequency(c, 1));
		views.setTextViewText(R.id.label_equalizer3, EqualizerPresets.formatFrequency(c, 2));
		views.setTextViewText(R.id.label_equalizer4, EqualizerPresets.formatFrequency(c, 3));
		views.setTextViewText(R.id.label_equalizer5, EqualizerPresets.formatFrequency(c, 4));
		
		// When any mode other than off is active, labels are white and each band image comes from
		// EqualizerManager. When the mode is off, labels are grey (208) and every band shows the
		// same off image.
		if (!EqualizerPresets.getMode(c).equals("off")) {
			views.setTextColor(R.id.label_equalizer1, Color.WHITE);
			views.setTextColor(R.id.label_equalizer2, Color.WHITE);
			views.setTextColor(R.id.label_equalizer3, Color.WHITE);
			views.setTextColor(R.id.label_equalizer4, Color.WHITE);
			views.setTextColor(R.id.label_equalizer5, Color.WHITE);
			views.setImageViewResource(R.id.img_equalizer_sw, WidgetUtils.getStateIcon(c, R.drawable.ic_equalizer_on));
			views.setImageViewResource(R.id.ind_equalizer_sw, WidgetUtils.getStateIcon(c, themeIcons[0]));
			views.setImageViewResource(R.id.img_equalizer1, EqualizerManager.getBandIcon(c, 0));
			views.setImageViewResource(R.id.img_equalizer2, EqualizerManager.getBandIcon(c, 1));
			views.setImageViewResource(R.id.img_equalizer3, EqualizerManager.getBandIcon(c, 2));
			views.setImageViewResource(R.id.img_equalizer4, EqualizerManager.getBandIcon(c, 3));
			views.setImageViewResource(R.id.img_equalizer5, EqualizerManager.getBandIcon(c, 4));
		} else {
			views.setTextColor(R.id.label_equalizer1, Color.argb(255, 208, 208, 208));
			views.setTextColor(R.id.label_equalizer2, Color.argb(255, 208, 208, 208));
			views.setTextColor(R.id.label_equalizer3, Color.argb(255, 208, 208, 208));
			views.setTextColor(R.id.label_equalizer4, Color.argb(255, 208, 208, 208));
			views.setTextColor(R.id.label_equalizer5, Color.argb(255, 208, 208, 208));
			views.setImageViewResource(R.id.img_equalizer_sw, WidgetUtils.getStateIcon(c, R.drawable.ic_equalizer_off));
			views.setImageViewResource(R.id.ind_equalizer_sw, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_l));
			views.setImageViewResource(R.id.img_equalizer1, WidgetUtils.getStateIcon(c, R.drawable.equalizer_off));
			views.setImageViewResource(R.id.img_equalizer2, WidgetUtils.getStateIcon(c, R.drawable.equalizer_off));
			views.setImageViewResource(R.id.img_equalizer3, WidgetUtils.getStateIcon(c, R.drawable.equalizer_off));
			views.setImageViewResource(R.id.img_equalizer4, WidgetUtils.getStateIcon(c, R.drawable.equalizer_off));
			views.setImageViewResource(R.id.img_equalizer5, WidgetUtils.getStateIcon(c, R.drawable.equalizer_off));
		}
		
		// The reverb icon is always set from ReverbController; only the indicator depends on
		// whether reverb_mode is none.
		views.setImageViewResource(R.id.img_reverb, ReverbController.getReverbIconId(c));
		if (WidgetUtils.getPreference(c, "reverb_mode").equals("none")) {
			views.setImageViewResource(R.id.ind_reverb, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_c));
		} else {
			views.setImageViewResource(R.id.ind_reverb, WidgetUtils.getStateIcon(c, themeIcons[1]));
		}
		
		// Strength falls into three looks: 0 is off, 1 to 500 is half, and anything above 500 is
		// full; e.g. 750 shows the full icon. Short.parseShort throws NumberFormatException if the
		// preference is not a number within short range.
		short bassStrength = Short.parseShort(WidgetUtils.getPreference(c, "bassbooster"));
		if (bassStrength == 0) {
			views.setImageViewResource(R.id.img_bassboost, WidgetUtils.getStateIcon(c, R.drawable.ic_bassboost_off));
			views.setImageViewResource(R.id.ind_bassboost, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_c));
		} else if (bassStrength <= 500) {
			views.setImageViewResource(R.id.img_bassboost, WidgetUtils.getStateIcon(c, R.drawable.ic_bassboost_half));
			views.setImageViewResource(R.id.ind_bassboost, WidgetUtils.getStateIcon(c, themeIcons[1]));
		} else {
			views.setImageViewResource(R.id.img_bassboost, WidgetUtils.getStateIcon(c, R.drawable.ic_bassboost_on));
			views.setImageViewResource(R.id.ind_bassboost, WidgetUtils.getStateIcon(c, themeIcons[1]));
		}
		
		// Uses the same three buckets as bass boost, with the right-hand indicator.
		short virtualizerStrength = Short.parseShort(WidgetUtils.getPreference(c, "virtualizer"));
		if (virtualizerStrength == 0) {
			views.setImageViewResource(R.id.img_virtualizer, WidgetUtils.getStateIcon(c, R.drawable.ic_virtulizer_off));
			views.setImageViewResource(R.id.ind_virtualizer, WidgetUtils.getStateIcon(c, R.drawable.appwidget_ind_off_r));
		} else if (virtualizerStrength <= 500) {
			views.setImageViewResource(R.id.img_virtualizer, WidgetUtils.getStateIcon(c, R.drawable.ic_virtulizer_half));
			views.setImageViewResource(R.id.ind_virtualizer, WidgetUtils.getStateIcon(c, themeIcons[2]));
		} else {
			views.setImageViewResource(R.id.img_virtualizer, WidgetUtils.getStateIcon(c, R.drawable.ic_virtulizer_on));
			views.setImageViewResource(R.id.ind_virtualizer, WidgetUtils.getStateIcon(c, themeIcons[2]));
		}
		
		return views;
	}
	
	/**
	 * Redraws outside the onUpdate cycle by rebuilding the views and handing them to the manager
	 * for the target held in WidgetUtils.widgetProvider1, so no widget ids are needed.
	 */
	private static void pushUpdate(Context c) {
		// ウィジェットを更新
		AppWidgetManager amgr = AppWidgetManager.getInstance(c);
		RemoteViews views = buildViews(c);
		amgr.updateAppWidget(WidgetUtils.widgetProvider1, views);
	}
	
	@Override
	public void onDeleted(Context c, int [] appWidgetIds) {
		super.onDeleted(c, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context c) {
		// Called when the last instance is removed; it stops the Controller service directly with
		// an explicit intent.
		super.onDisabled(c);
		// サービス停止
		Intent it = new Intent(c.getApplicationContext(), Controller.class);
		c.stopService(it);
	}
	
	@Override
	public void onEnabled(Context c) {
		// Called when the first instance is added; here the service is started through the START
		// action instead.
		super.onEnabled(c);
		// サービス起動
		WidgetUtils.sendActionDefault(c, "com.galbetia.audiofxwidget.action.START");
	}
	
	@Override
	public void onReceive(Context c, Intent it) {
		String action = it.getAction();
		if (action.equals("com.example.audiofxwidget.TAP")) {
			// The code is the N from the custom:N data written by createTapIntent; e.g. custom:2
			// parses to 2.
			int code = Integer.parseInt(it.getData().getSchemeSpecificPart());
			// ui_mode sets the behaviour of every tap: toggle sends an action for the service to
			// act on, and dialog opens a selector activity. Any other value does nothing except
			// the redraw at the end.
			String uiMode = WidgetUtils.getPreference(c, "ui_mode");
			if (code == 1) {  // イコライザON/OFF
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendActionDefault(c, "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_MODE");
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, EqualizerSelector.class);
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
					// receiver context, not from an activity.
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 2) {  // イコライザ帯域選択 (1)
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendIntParam(c, "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_BAND", 0);
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, BandsSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 3) {  // イコライザ帯域選択 (2)
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendIntParam(c, "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_BAND", 1);
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, BandsSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 4) {  // イコライザ帯域選択 (3)
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendIntParam(c, "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_BAND", 2);
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, BandsSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 5) {  // イコライザ帯域選択 (4)
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendIntParam(c, "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_BAND", 3);
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, BandsSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 6) {  // イコライザ帯域選択 (5)
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendIntParam(c, "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_BAND", 4);
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, BandsSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 8) {  // 残響音 ON/OFF
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendActionDefault(c, "com.galbetia.audiofxwidget.action.TOGGLE_REVERB");
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, ReverbSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 7) {  // 重低音 ON/OFF
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendActionDefault(c, "com.galbetia.audiofxwidget.action.TOGGLE_BASSBOOST");
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, BassboostSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			} else if (code == 9) {  // 3D音場 ON/OFF
				if (uiMode.equals("toggle")) {
					WidgetUtils.sendActionDefault(c, "com.galbetia.audiofxwidget.action.TOGGLE_VIRTUALIZER");
				} else if (uiMode.equals("dialog")) {
					Intent itd = new Intent(c, VirtualizerSelector.class);
					itd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(itd);
				}
			}
			// Redraws right after any tap, so the widget reflects the preferences as they stand at
			// that moment.
			pushUpdate(c);
		} else if (action.equals("com.galbetia.audiofxwidget.action.UPDATE_VIEW")) {
			// View更新
			pushUpdate(c);
		} else if (action.equals("com.galbetia.audiofxwidget.action.CONFIGURATION_CHANGED")) {
			// 向きが変わった
			pushUpdate(c);
		} else if (action.equals("com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED")) {
			// 設定が変わった
			pushUpdate(c);
		} else if (it.getAction().equals("android.provider.Telephony.SECRET_CODE")) {
			c.startService(new Intent(it).setClass(c, Controller.class));
		}
		// super.onReceive runs after the custom branches for every action, so standard widget
		// broadcasts still reach onUpdate, onEnabled and onDisabled.
		super.onReceive(c, it);
	}
	
	@Override
	public void onUpdate(Context c, AppWidgetManager amgr, int [] appWidgetIds) {
		super.onUpdate(c, amgr, appWidgetIds);
		// One RemoteViews is built and reused for every id, since its content does not depend on
		// which instance it is for.
		RemoteViews views = buildViews(c);
		for (int i = 0; i < appWidgetIds.length; i++) {
			amgr.updateAppWidget(appWidgetIds[i], views);
		}
	}
}
