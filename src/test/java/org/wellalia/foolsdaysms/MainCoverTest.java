package org.wellalia.foolsdaysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainCoverTest {
	private static int image(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	/** Waits for the cover's Timer, whose ticks come from its own thread every 600 ms. */
	private static void tickUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void coverFlipsImagesRefreshesContactsAndEnterOpensGroupList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContactsStandIn.register();
		ContactsStandIn.addContact(app, "Ann", "111");
		MainCover cover = Robolectric.buildActivity(MainCover.class).setup().get();
		Button enter = cover.findViewById(R.id.enterButton);
		SharedPreferences cache = app.getSharedPreferences("contactData", 0);

		tickUntil(() -> cache.contains("phoneContactSize"));
		assertEquals(R.drawable.foolsdaymaincover1, image(enter));
		assertEquals("Ann:111", cache.getString("phoneNumber0", null));
		tickUntil(() -> image(enter) == R.drawable.foolsdaymaincover);
		assertEquals(R.drawable.foolsdaymaincover, image(enter));

		enter.performClick();
		assertEquals(SmsActivity.class.getName(),
				shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cover.isFinishing());
	}
}
