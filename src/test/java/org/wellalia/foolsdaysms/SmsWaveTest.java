/*
 * Tests SmsWave opened in two ways: from SmsActivity's wave button, which picks among all groups,
 * or from a SmsText row, which passes a group and an item. The tests cover the random message and
 * its n/total counter, the link dialog shown on opening, refresh and shake, and the group spinner.
 * They also cover editing a message and the signature, both kept in the config preferences, and
 * the menu items and return button that finish with 1234. Every screen is idled after setup, so
 * work posted while it starts has run before any check.
 */
package org.wellalia.foolsdaysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsWaveTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences SmsWave writes to; an edit of item 2 of the second group is stored under
	 * Friends2, and the signature under autographText.
	 */
	private final SharedPreferences config = app.getSharedPreferences("config", 0);
	/**
	 * The first group's messages, which the signature test shows as item 0.
	 */
	private final String[] pranks = app.getResources().getStringArray(R.array.smsMsg1);

	/** SmsWave as the wave button of SmsActivity opens it. */
	private SmsWave wave() {
		// Without groupId or itemId, the screen picks from all groups.
		return show(new Intent(app, SmsWave.class).putExtra("parent", "SmsActivity"));
	}

	/** SmsWave as a message row of SmsText opens it. */
	private SmsWave wave(int groupId, int itemId) {
		return show(new Intent(app, SmsWave.class).putExtra("parent", "SmsText")
				.putExtra("groupId", groupId).putExtra("itemId", itemId));
	}

	private static SmsWave show(Intent intent) {
		SmsWave wave = Robolectric.buildActivity(SmsWave.class, intent).setup().get();
		idle();
		return wave;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(SmsWave wave, int id) {
		return ((TextView) wave.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void waveButtonShowsARandomMessageAndThanksLinks() throws Exception {
		// A phone with a browser, but not the stock one.
		ComponentName browser = new ComponentName("org.example.web", "org.example.web.Browser");
		// The http VIEW filter lets the link clicks resolve to that browser; with
		// checkActivities(true), Robolectric throws for any intent that no activity handles.
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(app).checkActivities(true);
		SmsWave wave = wave();
		List<String> all = new ArrayList<String>();
		// All six arrays joined in group order, the order in which an all-groups counter numbers
		// the messages.
		for (int array : new int[] {R.array.smsMsg1, R.array.smsMsg2, R.array.smsMsg3,
				R.array.smsMsg4, R.array.smsMsg5, R.array.smsMsg6}) {
			all.addAll(Arrays.asList(app.getResources().getStringArray(array)));
		}
		String[] counter = text(wave, R.id.msgWave_num).split("/");
		// The counter is one-based, so counter 1 is index 0 of the joined list.
		assertEquals(all.get(Integer.parseInt(counter[0]) - 1), text(wave, R.id.msgWave_text));
		assertEquals(String.valueOf(all.size()), counter[1]);
		assertEquals("All Groups", text(wave, R.id.msgWave_title));

		Set<Uri> links = new HashSet<Uri>();
		// The link dialog is the latest dialog, the one shown on opening; each of its five buttons
		// must start a VIEW intent.
		for (int id : new int[] {R.id.downButton0, R.id.downButton1, R.id.downButton2, R.id.downButton3, R.id.downButton4}) {
			dialog().findViewById(id).performClick();
			Intent link = shadowOf(wave).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			links.add(link.getData());
		}
		// Five distinct URIs means no two buttons share a link.
		assertEquals(5, links.size());
	}

	/** An accelerometer reading: x as given, gravity on z. */
	private static void accelerate(SensorManager sensors, float x) {
		// Only x changes from one reading to the next; gravity stays on z.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, 0f, 9.8f}).build());
		idle();
	}

	@Test
	public void refreshAndShakeShowAnotherMessageAndShakeVibrates() {
		SensorManager sensors = app.getSystemService(SensorManager.class);
		// The accelerometer is added before the screen starts, so the screen finds one to register
		// with.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SmsWave wave = wave();
		TextView shown = wave.findViewById(R.id.msgWave_text);
		Vibrator vibrator = wave.getSystemService(Vibrator.class);

		// Clearing the text shows whether a message was set, even if the same message comes up
		// again.
		shown.setText("");
		wave.findViewById(R.id.refresh).performClick();
		assertTrue(shown.length() > 0);

		shown.setText("");
		// An x of 3 does not count as a shake: no new message and no vibration.
		accelerate(sensors, 3f);
		assertEquals(0, shown.length());
		assertFalse(shadowOf(vibrator).isVibrating());
		// A swing to -16 does count: a message is set and the phone vibrates for 200 ms.
		accelerate(sensors, -16f);
		assertTrue(shown.length() > 0);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void spinnerGroupPicksOnlyFromThatGroupAndCountsWithinIt() {
		SmsWave wave = wave();
		((Spinner) wave.findViewById(R.id.msgSpinner)).setSelection(4);
		// Position 4 selects smsMsg4, titled Colleagues, and the counter then counts within that
		// group only.
		idle();
		String[] colleagues = app.getResources().getStringArray(R.array.smsMsg4);
		String[] counter = text(wave, R.id.msgWave_num).split("/");
		assertEquals(colleagues[Integer.parseInt(counter[0]) - 1], text(wave, R.id.msgWave_text));
		assertEquals(String.valueOf(colleagues.length), counter[1]);
		assertEquals("Colleagues", text(wave, R.id.msgWave_title));
	}

	@Test
	public void editIsSavedAndShownAndAnEmptyOneRefused() {
		// Group 1, item 2: the edit dialog numbers it one-based, as 3、.
		SmsWave wave = wave(1, 2);
		TextView shown = wave.findViewById(R.id.msgWave_text);
		shown.performLongClick();
		assertEquals("3、", ((TextView) dialog().findViewById(R.id.change_num)).getText().toString());
		EditText edit = dialog().findViewById(R.id.changeEditText);
		assertEquals(app.getResources().getStringArray(R.array.smsMsg2)[2], edit.getText().toString());
		edit.setText("改过的短信");
		ok(dialog());
		assertEquals("改过的短信", shown.getText().toString());
		assertEquals("改过的短信", config.getString("Friends2", null));

		// Menu item 1 opens the same edit dialog as a long click does.
		shadowOf(wave).clickMenuItem(1);
		((EditText) dialog().findViewById(R.id.changeEditText)).setText("  ");
		ok(dialog());
		assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());
		// The blank text, two spaces, is refused, so the earlier edit stays on screen.
		assertEquals("改过的短信", shown.getText().toString());
	}

	@Test
	public void signatureSwitchesIsKeptAndFollowsMessages() {
		SmsWave wave = wave(0, 0);
		// Menu item 2 opens the signature dialog, and the image button turns the signature on.
		shadowOf(wave).clickMenuItem(2);
		dialog().findViewById(R.id.autographImageButton).performClick();
		((EditText) dialog().findViewById(R.id.autographEditText)).setText("张三送");
		ok(dialog());
		// With the signature on, it is shown after the message, separated by a space.
		assertEquals(pranks[0] + " 张三送", text(wave, R.id.msgWave_text));
		assertEquals("张三送", config.getString("autographText", null));

		shadowOf(wave).clickMenuItem(2);
		// Reopening the dialog shows autograph_on, the saved on state.
		assertEquals(R.drawable.autograph_on,
				shadowOf(dialog().findViewById(R.id.autographImageButton).getBackground()).getCreatedFromResId());
		((EditText) dialog().findViewById(R.id.autographEditText)).setText("");
		ok(dialog());
		assertEquals("短信签名不能为空", ShadowToast.getTextOfLatestToast());

		shadowOf(wave).clickMenuItem(2);
		// Turning the signature off and confirming removes it from the shown message.
		dialog().findViewById(R.id.autographImageButton).performClick();
		ok(dialog());
		assertEquals("没有添加签名", ShadowToast.getTextOfLatestToast());
		assertEquals(pranks[0], text(wave, R.id.msgWave_text));
	}

	@Test
	public void menuOpensAboutAndExitOrReturnCloseWith1234() {
		SmsWave wave = wave(0, 0);
		Menu menu = shadowOf(wave).getOptionsMenu();
		// Item 3 opens About and item 4 exits; exit finishes with 1234, as SmsText's exit does.
		assertEquals("关于", menu.findItem(3).getTitle());
		assertEquals("退出", menu.findItem(4).getTitle());
		shadowOf(wave).clickMenuItem(3);
		Intent about = shadowOf(wave).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(About.class, about).setup().get().findViewById(R.id.ScrollViewAbout));

		shadowOf(wave).clickMenuItem(4);
		assertTrue(wave.isFinishing());
		assertEquals(1234, shadowOf(wave).getResultCode());
		// A second screen checks that the return button finishes in the same way.
		SmsWave other = wave(0, 0);
		other.findViewById(R.id.returnback).performClick();
		assertTrue(other.isFinishing());
		assertEquals(1234, shadowOf(other).getResultCode());
	}

	@Test
	public void allGroupsEditOfALaterGroupIsRefusedWhenEmptyAndElseKeptForItsGroup() {
		SmsWave wave = wave();
		TextView shown = wave.findViewById(R.id.msgWave_text);
		// Refreshes until a message from outside the first group shows, so the edit lands in a
		// later group.
		while (Arrays.asList(pranks).contains(shown.getText().toString())) {
			wave.findViewById(R.id.refresh).performClick();
		}
		String text = shown.getText().toString();
		String counter = text(wave, R.id.msgWave_num);
		shown.performLongClick();
		((EditText) dialog().findViewById(R.id.changeEditText)).setText("");
		ok(dialog());
		assertEquals(text, shown.getText().toString());
		// An empty edit leaves both the text and the counter as they were.
		assertEquals(counter, text(wave, R.id.msgWave_num));

		shown.performLongClick();
		((EditText) dialog().findViewById(R.id.changeEditText)).setText("改过的短信");
		ok(dialog());
		assertEquals("改过的短信", shown.getText().toString());
		int[] arrays = {R.array.smsMsg2, R.array.smsMsg3, R.array.smsMsg4, R.array.smsMsg5, R.array.smsMsg6};
		// After the loop, group is one past the index into arrays; because arrays starts at the
		// second group, that equals the group's SmsText groupId, for example 1 for smsMsg2.
		int group = 0, item = -1;
		while (item < 0) {
			item = Arrays.asList(app.getResources().getStringArray(arrays[group++])).indexOf(text);
		}
		// The edit is kept for that message of that group, which shows it too.
		assertEquals("改过的短信", text(wave(group, item), R.id.msgWave_text));
	}
}
