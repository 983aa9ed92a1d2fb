/*
 * A started-only background service that owns one equalizer, reverb, bass boost and virtualizer
 * controller in static fields and carries out effect commands that arrive as intent actions.
 * onStartCommand passes each action to handleIntent, which changes the matching controller and
 * nearly always follows up with ACTION_UPDATE_VIEW so the widget redraws. A repeating 15-minute
 * alarm and a runtime broadcast receiver bring in outside events; the receiver converts them into
 * ACTION_REFURBISH, ACTION_START or ACTION_CONFIGURATION_CHANGED. onDestroy releases the effects
 * and cancels the alarm it scheduled.
 */
package com.galbetia.audiofxwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.audiofx.AudioEffect;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class Controller extends Service {
	static final String ACTION_START = "com.galbetia.audiofxwidget.action.START";
	static final String ACTION_REFURBISH = "com.galbetia.audiofxwidget.action.REFURBISH";
    static final String ACTION_ALARM = "com.galbetia.audiofxwidget.action.ALARM";
    static final String ACTION_ALIVE = "com.galbetia.audiofxwidget.action.ALIVE";
    static final String ACTION_UPDATE_VIEW = "com.galbetia.audiofxwidget.action.UPDATE_VIEW";
    static final String ACTION_CHANGE_EQUALIZER_MODE = "com.galbetia.audiofxwidget.action.CHANGE_EQUALIZER_MODE";
    static final String ACTION_RESTORE_EQUALIZER = "com.galbetia.audiofxwidget.action.RESTORE_EQUALIZER";
    static final String ACTION_TOGGLE_EQUALIZER_MODE = "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_MODE";
    static final String ACTION_CHANGE_EQUALIZER_BAND = "com.galbetia.audiofxwidget.action.CHANGE_EQUALIZER_BAND";
    static final String ACTION_TOGGLE_EQUALIZER_BAND = "com.galbetia.audiofxwidget.action.TOGGLE_EQUALIZER_BAND";
    static final String ACTION_SAVE_EQUALIZER_BAND = "com.galbetia.audiofxwidget.action.SAVE_EQUALIZER_BAND";
    static final String ACTION_CHANGE_PREFERENCES = "com.galbetia.audiofxwidget.action.PREFERENCES_CHANGED";
    static final String ACTION_TOGGLE_REVERB = "com.galbetia.audiofxwidget.action.TOGGLE_REVERB";
    static final String ACTION_CHANGE_REVERB = "com.galbetia.audiofxwidget.action.CHANGE_REVERB";
    static final String ACTION_CHANGE_VIRTUALIZER = "com.galbetia.audiofxwidget.action.CHANGE_VIRTUALIZER";
    static final String ACTION_CHANGE_BASSBOOST = "com.galbetia.audiofxwidget.action.CHANGE_BASSBOOST";
	static final String ACTION_TOGGLE_VIRTUALIZER = "com.galbetia.audiofxwidget.action.TOGGLE_VIRTUALIZER";
    static final String ACTION_TOGGLE_BASSBOOST = "com.galbetia.audiofxwidget.action.TOGGLE_BASSBOOST";
    static final String ACTION_CONFIGURATION_CHANGED = "com.galbetia.audiofxwidget.action.CONFIGURATION_CHANGED";
    /**
     * lastAction starts as this value, so it marks that no command has been handled yet in this
     * process.
     */
    static final String ACTION_NOP = "com.galbetia.audiofxwidget.action.NOP"; //A dummy action for initialization.

    //Periodic refurbish task interval (15 min).
    private final long alarmInterval = 15 * 60 * 1000L;
    /**
     * Static so the static handleIntent can reach them; they stay null until onCreate assigns
     * them, and handleIntent uses them without checks, so commands must come after onCreate.
     */
    private static EqualizerManager equalizerEffect = null;
    private static ReverbController reverbEffect = null;
	private static BassBoostController bassboostEffect = null;
	private static VirtualizerController virtualizerEffect = null;
	/**
	 * Updated after every command, so during handleIntent it still holds the previous action.
	 */
	private static String lastAction = ACTION_NOP;
	
	@Override
	public IBinder onBind(Intent intent) {
		// No binding: clients talk to the service only through started intents.
		return null;
	}
	
	@Override
	public void onCreate() {
		//Schedule the periodic alarm.
		Intent i = new Intent(this, Controller.class);
        // The alarm's PendingIntent starts this service with ACTION_ALARM, so it arrives through
        // onStartCommand, where handleIntent turns it into ACTION_REFURBISH.
        i.setAction(ACTION_ALARM);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);		
		//First alarm fires 15 min from now.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + alarmInterval,
				alarmInterval, pi);
		
		equalizerEffect = new EqualizerManager(this);
		reverbEffect = new ReverbController(this);
		bassboostEffect = new BassBoostController(this);
		virtualizerEffect = new VirtualizerController(this);
		
		IntentFilter intentFilter = new IntentFilter();
		// Registered at run time, so these broadcasts reach the receiver only while the service is
		// alive; onDestroy unregisters it.
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		intentFilter.addAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
		intentFilter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
		intentFilter.addAction("android.provider.Telephony.SECRET_CODE");
		intentFilter.addAction(Controller.ACTION_ALARM);
		registerReceiver(actionReceiver, intentFilter);
		//Tell that the service is alive.
		WidgetUtils.sendActionDefault(this, ACTION_ALIVE);
		//Update widget UI.
		WidgetUtils.sendAction(this, ACTION_UPDATE_VIEW);
	}
	
	@Override
	public void onDestroy() {
		// Unregistered first, so no broadcast arrives while the effects are being released.
		unregisterReceiver(actionReceiver);
		
		//Release audio effects.
		equalizerEffect.release();
		reverbEffect.release();
		bassboostEffect.release();
		virtualizerEffect.release();
		
		//Cancel alarm
		Intent i = new Intent(this, Controller.class);
        i.setAction(ACTION_ALARM);
        // Built from the same component, action and request code as in onCreate, so the
        // PendingIntent matches the registered one and cancel removes that alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	        // Skips a null intent, which a sticky restart can deliver, and any start whose flags
	        // are exactly START_FLAG_REDELIVERY.
	        if ((intent != null) && (flags != START_FLAG_REDELIVERY)) {
                        String action = intent.getAction();
                        if (action != null) {
                        	handleIntent(this, intent);
                        }
                        // Recorded even when the action is null, so the next command sees null as
                        // the previous action.
                        lastAction = action;
                }
                // START_STICKY asks the system to restart the service after it is killed.
                return START_STICKY;
	}
	
	private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		//Event Catcher
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			String action = intent.getAction();

			// Uses equals on the received action, so a broadcast without an action would throw
			// here.
			if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				//Broadcast to update widget view.
				WidgetUtils.sendAction(ctxt, ACTION_CONFIGURATION_CHANGED);
			} else if (action.equals(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)) {
				//Nothing to do.
			} else if (action.equals(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION)) {
				//Nothing to do.
			} else if (action.equals(ACTION_ALARM)) {
				// A broadcast ACTION_ALARM becomes a refurbish request that reapplies all effects.
				WidgetUtils.sendActionDefault(ctxt, ACTION_REFURBISH);
			} else {
					Log.d("AudioFxWidget", "action=" + action);
				// Any other received action, such as the secret-code broadcast, only triggers
				// ACTION_START, and that action is never sent again in reply to itself.
				if (!action.equals(Controller.ACTION_START)) {					
					WidgetUtils.sendActionDefault(ctxt, ACTION_START);
				}
			}
		}
	};
	
	/**
	 * Dispatches one command intent by its action string. Parameters come as string extras "param"
	 * and "param2", parsed here; a missing or badly formed number throws NumberFormatException or
	 * NullPointerException.
	 */
	static void handleIntent(Context ctxt, Intent intent) {
		String actionReceived = intent.getAction();
		
		if (actionReceived.equals(ACTION_START)) {
			//Nothing to do.
		} else if (actionReceived.equals(ACTION_ALIVE)) {
			// The gained-control toast shows only when ALIVE is the first command handled since
			// lastAction was initialized, and only while the "control_granted" preference is
			// "true".
			if ((lastAction != null) && (lastAction.equals(ACTION_NOP))) {
				if (WidgetUtils.getPreference(ctxt, "control_granted").equals("true")) {
					ToastHelper.getInstance(ctxt);
					ToastHelper.showMessage(Toast.LENGTH_LONG, ctxt.getResources().getString(R.string.gained_control));
				}
			}
		} else if (actionReceived.equals(ACTION_RESTORE_EQUALIZER)) {
			String mode = intent.getStringExtra("param");
			String bandLevels = intent.getStringExtra("param2");
			// Expects at least five comma-separated integers; example "0,300,0,-300,0" gives the
			// five band levels, fewer values throw ArrayIndexOutOfBoundsException and extra values
			// are ignored.
			String[] levelTexts = bandLevels.split(",");
			int[] customLevels = {Integer.parseInt(levelTexts[0]), Integer.parseInt(levelTexts[1]),
					Integer.parseInt(levelTexts[2]),Integer.parseInt(levelTexts[3]),
					Integer.parseInt(levelTexts[4])};
			equalizerEffect.applyCustomBands(mode, customLevels);
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_CHANGE_EQUALIZER_MODE)) {
			String mode = intent.getStringExtra("param");
			equalizerEffect.selectPreset(mode);
			
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_TOGGLE_EQUALIZER_MODE)) {
			//Toggle equalizer on and off.
			equalizerEffect.selectNextPreset();
			
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_CHANGE_EQUALIZER_BAND)) {
			// param is the band index (0 to 4 from BandsSelector) and param2 the absolute band
			// level.
			int band = Integer.parseInt(intent.getStringExtra("param"));
			int level = Integer.parseInt(intent.getStringExtra("param2"));
			
			equalizerEffect.setCustomBandLevel(band, level);
			
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_TOGGLE_EQUALIZER_BAND)) {
			int band = Integer.parseInt(intent.getStringExtra("param"));
			
			// The single integer parameter is passed unchanged to cycleBandLevel.
			equalizerEffect.cycleBandLevel(band);
			
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_SAVE_EQUALIZER_BAND)) {
			int favorite = Integer.parseInt(intent.getStringExtra("param"));
			
			equalizerEffect.saveToFavorite(favorite);

			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_TOGGLE_REVERB)) {
			reverbEffect.toggle();

			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_CHANGE_REVERB)) {
			reverbEffect.setReverbMode(intent.getStringExtra("param"));

			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_TOGGLE_BASSBOOST)) {
			bassboostEffect.cycleStrength();
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_CHANGE_BASSBOOST)) {
			// Parsed as a short, so a value outside -32768 to 32767 throws NumberFormatException.
			short strength = Short.parseShort(intent.getStringExtra("param"));
			bassboostEffect.setBassStrength(strength);
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_TOGGLE_VIRTUALIZER)) {
			virtualizerEffect.cycleStrength();
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_CHANGE_VIRTUALIZER)) {
			short strength = Short.parseShort(intent.getStringExtra("param"));
			virtualizerEffect.setStrength(strength);
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(ACTION_REFURBISH)) {
			// Reapplies each effect from its stored state, the path taken every 15 minutes through
			// the alarm.
			equalizerEffect.refresh();
			reverbEffect.reapply();
			bassboostEffect.reapply();
			virtualizerEffect.applySavedStrength();
			WidgetUtils.sendAction(ctxt, ACTION_UPDATE_VIEW);
		} else if (actionReceived.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
			WidgetUtils.sendAction(ctxt, ACTION_CONFIGURATION_CHANGED);
		} else if (actionReceived.equals("android.provider.Telephony.SECRET_CODE")) {
			String code = null;
			// The code is the host part of the intent data; without data code stays null and the
			// preference toggle below is skipped.
			if (intent.getData() != null) {
				code = intent.getData().getHost();
			}
			if ("6262532".equals(code)) {
				String granted = WidgetUtils.getPreference(ctxt, "control_granted");
				// Flips the stored string between "true" and "false"; any value other than "true"
				// becomes "true".
				WidgetUtils.putPreference(ctxt, "control_granted", granted.equals("true") ? "false" : "true");
			}
			// The diagnostic logging below runs for every secret-code intent, whether or not the
			// code matched.
			Log.d("AudioFxWidget", "feature FEATURE_AUDIO_LOW_LATENCY="
					+ ctxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY));
			// Lists every effect engine the platform reports, with its connect mode and
			// implementor.
			for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
				Log.d("AudioFxWidget", "engine=" + descriptor.name + " (" + descriptor.connectMode + ", " + descriptor.implementor + ")");
			}
			Log.d("AudioFxWidget", "instance Equalizer=" + equalizerEffect.getEqualizer());
			Log.d("AudioFxWidget", "instance PresetReverb=" + reverbEffect.getReverb());
			Log.d("AudioFxWidget", "instance Bassboost=" + bassboostEffect.getBassBoost());
			Log.d("AudioFxWidget", "instance Virtualizer=" + virtualizerEffect.getVirtualizer());
			Log.d("AudioFxWidget", "pref key=ui_mode value=" + WidgetUtils.getPreference(ctxt, "ui_mode"));
			Log.d("AudioFxWidget", "pref key=dialog_timeout value=" + WidgetUtils.getPreference(ctxt, "dialog_timeout"));
			Log.d("AudioFxWidget", "pref key=theme value=" + WidgetUtils.getPreference(ctxt, "theme"));
			Log.d("AudioFxWidget", "pref key=transparency value=" + WidgetUtils.getPreference(ctxt, "transparency"));
			Log.d("AudioFxWidget", "pref key=control_granted value=" + WidgetUtils.getPreference(ctxt, "control_granted"));
		} else if (actionReceived.equals(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)) {
			//Nothing to do.
		} else if (actionReceived.equals(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION)) {
			//Nothing to do.
		} else if (actionReceived.equals(ACTION_ALARM)) {
			WidgetUtils.sendActionDefault(ctxt, ACTION_REFURBISH);
		} else {
			// Unknown actions are only logged, with no view update.
			Log.w("AudioFxWidget", "service/handleIntent() Never happen case.");
		}
	}
}
