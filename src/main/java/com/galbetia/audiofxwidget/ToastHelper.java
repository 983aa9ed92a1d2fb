/*
 * Shows the widget's messages through one shared Toast with a custom layout. getInstance must be
 * called before either show method, because it stores the context they use, and only the first
 * call's context is kept. Toast.LENGTH_LONG shows a long toast with an animated gear icon; any
 * other duration shows a short text-only toast.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastHelper {
	private static ToastHelper instance;
	private static Context appContext;
	private static Toast toast = null;

	private ToastHelper() {
		instance = null;
	}

	public static ToastHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ToastHelper();
			appContext = context;
		}

		return instance;
	}

	public static void showResourceMessage(int resId) {
		showMessage(Toast.LENGTH_LONG, appContext.getResources().getString(resId));
	}

	public static void showMessage(int duration, String message) {
		if (toast == null) {
			// The toast is created once and reused, and each call swaps in a freshly inflated
			// view.
			toast = new Toast(appContext);
		}
		
		LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast, null);
		TextView toastMsg = (TextView)layout.findViewById(R.id.toast_message);
		ImageView toastIcon = (ImageView)layout.findViewById(R.id.toast_icon);
		switch (duration) {
			case Toast.LENGTH_LONG:
				toastMsg.setTextColor(appContext.getResources().getColor(R.color.foreColor));
				toastIcon.setVisibility(View.VISIBLE);
				toastIcon.setBackgroundResource(R.drawable.gear);
				AnimationDrawable frameAnimation = (AnimationDrawable)toastIcon.getBackground();
				// The frame animation is started later through a posted AnimationStarter rather
				// than here.
				toastIcon.post(new AnimationStarter(frameAnimation));
				toast.setDuration(Toast.LENGTH_LONG);
				break;

			default:
				toastMsg.setTextColor(appContext.getResources().getColor(R.color.foreColor));
				toastIcon.setVisibility(View.GONE);
				toast.setDuration(Toast.LENGTH_SHORT);
		}
		toastMsg.setText(message);
		toast.setView(layout);
		toast.show();
	}
}
