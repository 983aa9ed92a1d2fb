/*
 * Keeps one global Virtualizer effect in step with the strength saved in preferences. Every change
 * goes through setStrength, which saves the value first. At zero it then releases the effect;
 * otherwise it creates, enables and tunes the effect. The constructor and applySavedStrength both
 * replay the saved value. cycleStrength steps through off, half and full strength and shows the
 * result in a toast.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Virtualizer;
import android.util.Log;
import android.widget.Toast;

public final class VirtualizerController {
	private Virtualizer virtualizer = null;
	private final AudioEffect.OnEnableStatusChangeListener enableListener = new VirtualizerEnableListener(this);
	private final AudioEffect.OnControlStatusChangeListener controlListener = new VirtualizerControlListener(this);
	final Context context;
	
	protected VirtualizerController(Context context) {
		this.context = context;
		setStrength(loadStrength(context));
	}
	
	public static short loadStrength(Context context) {
		// Throws NumberFormatException if the stored value does not parse as a short.
		return Short.parseShort(WidgetUtils.getPreference(context, "virtualizer"));
	}
	
	public final Virtualizer getVirtualizer() {
		return virtualizer;
	}
	
	public final void setStrength(short strength) {
		WidgetUtils.putPreference(context, "virtualizer", Short.toString(strength));
		if (strength == 0) {
			release();
		} else {
			try {
				// An effect that has lost control to another effect is released, so that a fresh
				// one is created below.
				if (virtualizer != null && !virtualizer.hasControl()) {
					release();
				}
			} catch (Exception e) {
				Log.w("AudioFxWidget", "android.media.audiofx.Virtualizer.hasControl() " + e.getMessage());
			}
			
			if (virtualizer == null) {
				try {
					// Priority 0 on audio session 0, which is the global output mix.
					virtualizer = new Virtualizer(0, 0);
					virtualizer.setControlStatusListener(controlListener);
					virtualizer.setEnableStatusListener(enableListener);
				} catch (Exception e) {
					Log.w("AudioFxWidget", "android.media.audiofx.Virtualizer new " + e.getMessage());
				}
			}
			
			if (virtualizer != null) {
				try {
					virtualizer.setEnabled(true);
				} catch (Exception e) {
					Log.w("AudioFxWidget", "android.media.audiofx.Virtualizer.setEnabled() " + e.getMessage());
				}
				
				try {
					virtualizer.setStrength(strength);
				} catch (Exception e) {
					Log.w("AudioFxWidget", "android.media.audiofx.Virtualizer.setStrength() " + e.getMessage());
				}
			}
		}
	}
	
	public final void applySavedStrength() {
		setStrength(loadStrength(context));
	}
	
	public final void release() {
		if (virtualizer != null) {
			virtualizer.release();
			virtualizer = null;
		}
	}

	// Cycles the strength: off -> 500 -> 1000 -> off
	public final void cycleStrength() {
		short strength = loadStrength(context);
		if (strength == 0) {
			strength = 500;
		} else if (strength > 500) {
			strength = 0;
		} else if (strength > 0) {
			strength = 1000;
		}
		
		setStrength(strength);
		ToastHelper.getInstance(this.context);
		short newStrength = loadStrength(this.context);
		// The 0..1000 strength is shown as a percentage, so 500 appears as 50%.
		ToastHelper.showMessage(Toast.LENGTH_SHORT, newStrength == 0 ? this.context.getResources().getString(R.string.off) : Integer.toString(newStrength * 100 / 1000) + "%");
	}
}
