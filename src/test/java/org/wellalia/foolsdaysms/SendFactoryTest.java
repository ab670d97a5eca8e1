/*
 * Tests SendFactory through the screens that call it, using the ContactsStandIn provider, which
 * the method run before each test fills with three contacts. Both kinds of send dialog are
 * expected to list the same Name:number entries. The helpers pick dialog items, press the positive
 * button and return the composer intent that the screen started. A third test reads the contact
 * cache directly and checks when it is rebuilt.
 */
package org.wellalia.foolsdaysms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendFactoryTest {
	/**
	 * Bob has no number, so he has no entry; every other contact gets one entry for each of its
	 * numbers.
	 */
	private static final String[] ENTRIES = {"Ann:111", "Ann:222", "Cy:333", "Cy:334"};
	private final Application app = RuntimeEnvironment.getApplication();
	private ContactsStandIn contacts;

	@Before
	public void contacts() {
		contacts = ContactsStandIn.register();
		// Ann's numbers go in 222 first, yet ENTRIES lists 111 first, so the entry order is not
		// insertion order.
		ContactsStandIn.addContact(app, "Ann", "222", "111");
		ContactsStandIn.addContact(app, "Bob");
		ContactsStandIn.addContact(app, "Cy", "333", "334");
	}

	/** Picks the items in the send dialog shown, presses 确定 and gives the composer's intent. */
	private static Intent send(Activity screen, String title, int... items) {
		pick(title, items);
		// Gives the intent that the screen started, or null if it started none; here it must be an
		// SMS composer.
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		return sms;
	}

	/** Picks the items in the send dialog shown and presses 确定. */
	private static void pick(String title, int... items) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		assertArrayEquals(ENTRIES, shadowOf(dialog).getItems());
		for (int item : items) {
			shadowOf(dialog).clickOnItem(item);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the caller checks what it led
		// to.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowSendButtonSendsItsMessageToThePickedContact() {
		SmsText messages = Robolectric.buildActivity(SmsText.class,
				new Intent(app, SmsText.class).putExtra("groupId", 2).putExtra("title", "Love")).setup().get();
		// Child 1 is the second row, so the body must be smsMsg3[1], the third group's second
		// message.
		View send = ((ListView) messages.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.yijianmessage_send);
		send.performClick();
		// Item 1 is Ann:222, which gives smsto:222.
		Intent sms = send(messages, "一键发送", 1);
		assertEquals("smsto:222", sms.getDataString());
		assertEquals(app.getResources().getStringArray(R.array.smsMsg3)[1], sms.getStringExtra("sms_body"));

		// 确定 with no pick sends nothing, not even to the number picked in the dialog before.
		send.performClick();
		pick("一键发送");
		assertNull(shadowOf(messages).getNextStartedActivity());
		assertEquals("请选择号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendToSeveralJoinsTheCheckedNumbers() {
		// SmsWave opened as if from a SmsText row, group 0 item 1, shows smsMsg1[1], the body
		// checked below.
		SmsWave wave = Robolectric.buildActivity(SmsWave.class, new Intent(app, SmsWave.class)
				.putExtra("parent", "SmsText").putExtra("groupId", 0).putExtra("itemId", 1)).setup().get();
		wave.findViewById(R.id.yijiangroup).performClick();
		// Items 0 and 3 are Ann:111 and Cy:334; the composer gets both numbers joined by a
		// semicolon.
		Intent sms = send(wave, "群发", 0, 3);
		assertEquals("smsto:111;334", sms.getDataString());
		assertEquals(app.getResources().getStringArray(R.array.smsMsg1)[1], sms.getStringExtra("sms_body"));
	}

	@Test
	public void contactCacheIsReadAgainOnlyWhenTheContactCountChanges() {
		assertArrayEquals(ENTRIES, SendFactory.getContactFromSP(app));
		// The cache stores the contact count, 3 with Bob included, not the number of entries.
		assertEquals(3, app.getSharedPreferences("contactData", 0).getInt("phoneContactSize", 0));

		// Bob's new number leaves the count as it is: the cache answers, all four entries of it.
		ContactsStandIn.addNumber(app, 2, "999");
		assertArrayEquals(ENTRIES, SendFactory.getContactFromSP(app));

		// A fourth contact raises the count to 4, so the cache is read again and now picks up
		// Bob's 999 too.
		ContactsStandIn.addContact(app, "Dee", "444");
		assertArrayEquals(new String[] {"Ann:111", "Ann:222", "Bob:999", "Cy:333", "Cy:334", "Dee:444"},
				SendFactory.getContactFromSP(app));
		for (Cursor cursor : contacts.answered) {
			assertTrue(cursor.isClosed());
		}
	}
}
