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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainCoverTest {
	private static int image(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	/**
	 * Runs the main looper's tasks one at a time until done. The cover's Timer posts a tick from
	 * its own thread every 600 ms, so each tick is seen alone however slow the machine is.
	 */
	private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
		}
	}

	@Test
	public void coverFlipsImagesRefreshesContactsAndEnterOpensGroupList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContactsStandIn.register();
		ActivityController<MainCover> controller = Robolectric.buildActivity(MainCover.class).setup();
		MainCover cover = controller.get();
		Button enter = cover.findViewById(R.id.enterButton);
		SharedPreferences cache = app.getSharedPreferences("contactData", 0);

		// Added after start, so that the cache takes it on a tick run here, not in setup().
		ContactsStandIn.addContact(app, "Ann", "111");
		runUntil(() -> "Ann:111".equals(cache.getString("phoneNumber0", null)));
		assertEquals("Ann:111", cache.getString("phoneNumber0", null));
		assertEquals(R.drawable.foolsdaymaincover1, image(enter));
		runUntil(() -> image(enter) != R.drawable.foolsdaymaincover1);
		assertEquals(R.drawable.foolsdaymaincover, image(enter));

		enter.performClick();
		assertEquals(SmsActivity.class.getName(),
				shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cover.isFinishing());

		// Once the phone destroys the finished cover, its ticks stop.
		controller.pause().stop().destroy();
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1300);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}
}
