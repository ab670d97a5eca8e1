/*
 * Tests the group list screen: the six rows and the SmsText request that a tap starts for a
 * result, the confirmation dialog that a back press brings up, and the exit from SmsText that also
 * closes the list through the result it returns. Each test builds a fresh screen in the field
 * initialisers.
 */
package org.wellalia.foolsdaysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsActivityTest {
	/**
	 * setup() runs create, start and resume, so the list rows already exist when a test reads
	 * them.
	 */
	private final SmsActivity groups = Robolectric.buildActivity(SmsActivity.class).setup().get();
	private final ListView list = groups.findViewById(R.id.smsListView);

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSixGroupsAndOpensTheOneTapped() {
		assertEquals(6, list.getCount());
		// Row 2 is the third group, and its number is shown one-based as 3、.
		View row = list.getChildAt(2);
		assertEquals("3、Love", text(row, R.id.enShow));
		assertEquals("  \t送给恋人", text(row, R.id.cnShow));
		// The count is the length of that group's array followed by 个.
		assertEquals(groups.getResources().getStringArray(R.array.smsMsg3).length + "个", text(row, R.id.totalNum));

		// Position 2 must reach SmsText as groupId 2, because SmsText uses it as a zero-based
		// index.
		list.performItemClick(row, 2, 2);
		// The intent has to be started for a result, because the exit test below depends on
		// SmsActivity getting SmsText's result.
		Intent intent = shadowOf(groups).getNextStartedActivityForResult().intent;
		assertEquals(SmsText.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("groupId", -1));
		assertEquals("Love", intent.getStringExtra("title"));
	}

	/**
	 * A whole back press is a key down followed by a key up; idling then runs whatever the press
	 * posted.
	 */
	private void back() {
		groups.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		groups.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出吗？", shadowOf(dialog).getMessage());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backAsksAndOnlyYesCloses() {
		back();
		// The toast appears as soon as back is pressed, before the dialog is answered.
		assertEquals("退出", ShadowToast.getTextOfLatestToast());
		assertFalse(groups.isFinishing());
		// The negative button leaves the screen open, so a second back press has to bring the
		// dialog up again.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(groups.isFinishing());
		back();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(groups.isFinishing());
	}

	@Test
	public void exitFromGroupMessagesClosesGroupListToo() {
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(groups).getNextStartedActivityForResult().intent;
		SmsText messages = Robolectric.buildActivity(SmsText.class, intent).setup().get();
		Menu menu = shadowOf(messages).getOptionsMenu();
		assertEquals(1, menu.size());
		assertEquals("退出", menu.getItem(0).getTitle());
		shadowOf(messages).clickMenuItem(menu.getItem(0).getItemId());
		assertTrue(messages.isFinishing());
		// Robolectric does not deliver the result on its own, so the code SmsText set, 1234, is
		// handed to the group list here.
		shadowOf(groups).receiveResult(intent, shadowOf(messages).getResultCode(), null);
		assertTrue(groups.isFinishing());
	}
}
