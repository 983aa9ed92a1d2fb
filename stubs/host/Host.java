/*
 * Host stand-in: the launcher and the system around the app, under Robolectric. Robolectric only
 * records startService and startActivity; this does what Android does with them. It places the
 * widgets, delivers taps and broadcasts, runs every started service intent through one Controller
 * (created on the first), opens every started activity above the one that started it, hands a
 * finished activity's result back to the activity that asked for it, lets background tasks run,
 * moves the clock on (alarms fire), and lets the device grant or take the effects' control.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galbetia.audiofxwidget.Controller;
import com.galbetia.audiofxwidget.Provider1;
import com.galbetia.audiofxwidget.Provider2;
import com.galbetia.audiofxwidget.R;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class Host {
	/** The buttons of each widget, in the order its provider numbers its taps from 1. */
	public static final int[][] BUTTONS = {
		{ R.id.btn_equalizer_sw, R.id.btn_equalizer1, R.id.btn_equalizer2, R.id.btn_equalizer3,
			R.id.btn_equalizer4, R.id.btn_equalizer5, R.id.btn_bassboost, R.id.btn_reverb,
			R.id.btn_virtualizer },
		{ R.id.btn_power, R.id.btn_favorite_load, R.id.btn_favorite_save, R.id.btn_settings } };

	public final Application app = RuntimeEnvironment.getApplication();
	public final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
	/** Placed widget ids: [0] the effects widget, [1] the power widget. */
	public final int[] widgetIds = new int[2];
	private final PausedExecutorService background = new PausedExecutorService();
	private ServiceController<Controller> service;
	private int startId;
	private long wallClockAhead;
	private final List<Screen> screens = new ArrayList<>();

	private static final class Screen {
		ActivityController<? extends Activity> controller;
		Activity requester;
		int requestCode = -1;
	}

	public Host() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Places both widgets, as a user adding them to the home screen. */
	public Host placeWidgets() {
		widgetIds[0] = shadowOf(widgets).createWidget(Provider1.class, R.layout.widget1);
		settle();
		widgetIds[1] = shadowOf(widgets).createWidget(Provider2.class, R.layout.widget2);
		settle();
		return this;
	}

	/** The view of placed widget w (1 or 2). */
	public View widget(int w) {
		return shadowOf(widgets).getViewFor(widgetIds[w - 1]);
	}

	/** Taps button n of widget w. */
	public void tap(int w, int n) {
		widget(w).findViewById(BUTTONS[w - 1][n - 1]).performClick();
		settle();
	}

	/** Removes widget w from the home screen; its provider is disabled as it was the last. */
	public void remove(int w) {
		AppWidgetProvider provider = shadowOf(widgets).getAppWidgetProviderFor(widgetIds[w - 1]);
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetIds[w - 1] }));
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		settle();
	}

	/**
	 * Sends a broadcast. Robolectric registers manifest receivers by their actions alone, so one
	 * that carries data (the dialer's secret code) reaches none of them; those are delivered to
	 * the receivers the package manager resolves for it, as Android does.
	 */
	public void broadcast(Intent intent) throws ReflectiveOperationException {
		app.sendBroadcast(intent);
		if (intent.getData() != null) {
			for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getConstructor().newInstance()).onReceive(app, intent);
			}
		}
		settle();
	}

	/** The running Controller, or null. */
	public Controller service() {
		return service == null ? null : service.get();
	}

	/** The foreground screen, or null. */
	public Activity foreground() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
	}

	/** The open popup of the foreground screen, or null. */
	public PopupWindow popup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** The view with that id in the open popup, else in the foreground screen. */
	public View find(int id) {
		PopupWindow popup = popup();
		View view = popup == null ? null : popup.getContentView().findViewById(id);
		return view != null ? view : foreground().findViewById(id);
	}

	public void click(int id) {
		find(id).performClick();
		settle();
	}

	/** Drags a seek bar or vertical slider by touch to the given percent of its range. */
	public void drag(int id, int percent) {
		View bar = find(id);
		float x = bar.getWidth() / 2f;
		float y = bar.getHeight() / 2f;
		if (bar instanceof SeekBar) {
			int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
			x = bar.getPaddingLeft() + width * percent / 100f;
		} else {
			int height = bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom();
			y = bar.getPaddingTop() + height * (100 - percent) / 100f;
		}
		long time = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	public void back() {
		foreground().onBackPressed();
		settle();
	}

	/**
	 * Lets time pass: delayed tasks run and alarms fire. Robolectric moves its own clock but not
	 * the wall clock that RTC alarms are set by, so the host keeps that one.
	 */
	public void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		wallClockAhead += millis;
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.type <= AlarmManager.RTC && alarm.triggerAtTime <= System.currentTimeMillis() + wallClockAhead) {
				alarms.fireAlarm(alarm);
			}
		}
		settle();
	}

	/** The device grants or takes control of the service's live audio effects, through their event path. */
	public void control(boolean granted) {
		String[][] effects = { { "equalizerEffect", "getEqualizer" }, { "reverbEffect", "getReverb" },
			{ "bassboostEffect", "getBassBoost" }, { "virtualizerEffect", "getVirtualizer" } };
		for (String[] owner : effects) {
			AudioEffect effect = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(Controller.class, owner[0]), owner[1]);
			if (effect != null) {
				ReflectionHelpers.callStaticMethod(AudioEffect.class, "postEventFromNative",
						ClassParameter.from(Object.class, new WeakReference<>(effect)),
						ClassParameter.from(int.class, AudioEffect.NATIVE_EVENT_CONTROL_STATUS),
						ClassParameter.from(int.class, granted ? 1 : 0),
						ClassParameter.from(int.class, 0),
						ClassParameter.from(Object.class, null));
			}
		}
		settle();
	}

	/** Does what Android does with everything the app asked for, until nothing is left. */
	public void settle() {
		boolean busy = true;
		while (busy) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = background.runAll() > 0;
			Intent intent;
			while (shadowOf(app).getNextStoppedService() != null) {
				if (service != null) {
					service.destroy();
					service = null;
				}
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(Controller.class, intent).create();
				}
				service.withIntent(intent).startCommand(0, ++startId);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				open(intent);
				busy = true;
			}
			for (Screen screen : new ArrayList<>(screens)) {
				if (screen.controller.get().isFinishing()) {
					close(screen);
					busy = true;
				}
			}
		}
	}

	private void open(Intent intent) {
		Screen screen = new Screen();
		Activity requester = foreground();
		if (requester != null) {
			ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
			if (request != null && request.requestCode >= 0) {
				screen.requester = requester;
				screen.requestCode = request.requestCode;
			}
			screens.get(screens.size() - 1).controller.pause();
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen.controller = Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		screens.add(screen);
	}

	private void close(Screen screen) {
		boolean wasForeground = foreground() == screen.controller.get();
		Activity activity = screen.controller.get();
		if (screen.requester != null && !screen.requester.isFinishing()) {
			shadowOf(screen.requester).callOnActivityResult(screen.requestCode,
					shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (wasForeground) {
			screen.controller.pause();
		}
		screen.controller.stop().destroy();
		screens.remove(screen);
		if (wasForeground && !screens.isEmpty()) {
			screens.get(screens.size() - 1).controller.resume();
		}
	}
}
