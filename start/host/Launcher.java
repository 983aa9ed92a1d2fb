/*
 * The start: places both widgets under Robolectric through the Host stand-in, then carries out
 * the commands given in the system property "run" (or the file it names), separated by commas,
 * semicolons or new lines, and after each prints what a person would see.
 *   tap W N      button N of widget W (1: effects, 2: power), in the provider's order
 *   click ID     the view with that id name in the foreground screen or its open popup
 *   drag ID P    drags that seek bar or vertical slider to P percent
 *   wait MS      lets MS milliseconds pass (dialog timeouts; the alarm comes every 900000)
 *   back         the back key
 *   remove W     removes widget W from the home screen
 *   dial CODE    the dialer's secret code broadcast, e.g. dial 6262532
 *   rotate       a configuration change
 *   control on|off  the device grants or takes the effects' control
 * Run as: mvn -q test -Dtest=Launcher -Drun="tap 1 1, tap 1 7"
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetia.component.VerticalProgressBar;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private Host host;
	private View lastToast;

	@Test
	public void run() throws Exception {
		String script = System.getProperty("run", "");
		if (Files.isRegularFile(Paths.get(script))) {
			script = new String(Files.readAllBytes(Paths.get(script)), "UTF-8");
		}
		host = new Host().placeWidgets();
		show("place widgets");
		for (String command : script.split("[,;\n]")) {
			String[] word = command.trim().split("\\s+");
			switch (word[0]) {
			case "": continue;
			case "tap": host.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
			case "click": host.click(id(word[1])); break;
			case "drag": host.drag(id(word[1]), Integer.parseInt(word[2])); break;
			case "wait": host.advance(Long.parseLong(word[1])); break;
			case "back": host.back(); break;
			case "remove": host.remove(Integer.parseInt(word[1])); break;
			case "dial": host.broadcast(new Intent("android.provider.Telephony.SECRET_CODE",
					Uri.parse("android_secret_code://" + word[1]))); break;
			case "rotate": host.broadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED)); break;
			case "control": host.control(word[1].equals("on")); break;
			default: throw new IllegalArgumentException("unknown command: " + command);
			}
			show(command.trim());
		}
	}

	private int id(String name) {
		return host.app.getResources().getIdentifier(name, "id", host.app.getPackageName());
	}

	private void show(String command) {
		StringBuilder out = new StringBuilder("> ").append(command).append('\n');
		if (host.service() == null) {
			out.append("  (no Controller service running)\n");
		}
		for (int w = 1; w <= 2; w++) {
			out.append("  widget ").append(w).append(":");
			describe(host.widget(w), out);
			out.append('\n');
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != lastToast) {
			lastToast = toast.getView();
			out.append("  toast: ").append(((TextView) lastToast.findViewById(com.galbetia.audiofxwidget.R.id.toast_message)).getText()).append('\n');
		}
		Activity screen = host.foreground();
		if (screen != null) {
			out.append("  screen ").append(screen.getClass().getSimpleName()).append(":");
			describe(screen.getWindow().getDecorView(), out);
			out.append('\n');
			PopupWindow popup = host.popup();
			if (popup != null) {
				out.append("  popup:");
				describe(popup.getContentView(), out);
				out.append('\n');
			}
		}
		System.out.print(out);
	}

	/** Appends each image's drawable name, each text, checked button and bar position under view. */
	private void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof ViewGroup && name != null && view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0) {
			out.append(' ').append(name).append("[bg ").append(drawable(view.getBackground())).append(']');
		}
		if (view instanceof ImageView && name != null && ((ImageView) view).getDrawable() != null) {
			out.append(' ').append(name).append('=').append(drawable(((ImageView) view).getDrawable()));
		} else if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
			out.append(" (*)").append(((TextView) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(' ').append(view.isEnabled() ? "" : "~").append('"').append(((TextView) view).getText()).append('"');
		} else if (view instanceof ProgressBar) {
			out.append(' ').append(name).append('=').append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
		} else if (view instanceof VerticalProgressBar && name != null) {
			out.append(' ').append(name).append('=').append(((VerticalProgressBar) view).getValue());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private String drawable(Drawable drawable) {
		int res = shadowOf(drawable).getCreatedFromResId();
		return res > 0 ? host.app.getResources().getResourceEntryName(res) : "?";
	}
}
