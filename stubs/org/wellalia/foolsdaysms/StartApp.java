/*
 * Stand-in for the phone that starts the app, with Robolectric as its host:
 *   mvn -B -q test -Dtest=StartApp
 * It registers the contacts stand-in, launches MainCover (the launcher) and goes on as a user
 * does: Enter, the first group, its first message. It prints the text each screen shows.
 */
package org.wellalia.foolsdaysms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ContactsStandIn.register();
		Activity cover = show(Robolectric.buildActivity(MainCover.class).setup().get());
		cover.findViewById(R.id.enterButton).performClick();
		Activity groups = show(next(cover));
		((ListView) groups.findViewById(R.id.smsListView)).performItemClick(null, 0, 0);
		Activity messages = show(next(groups));
		((ListView) messages.findViewById(R.id.list)).performItemClick(null, 0, 0);
		show(next(messages));
	}

	/** Starts the activity that the given one asked for, as the phone would. */
	private static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Activity show(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder("== " + screen.getTitle() + " (" + screen.getLocalClassName() + ")\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.println(out);
		return screen;
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
