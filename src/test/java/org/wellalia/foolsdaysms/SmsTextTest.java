/*
 * Tests SmsText opened for the third group. It checks the title, the numbering and text of the
 * first two rows, and their left and right backgrounds. It then checks that tapping the last row
 * opens SmsWave on that message, with the group's spinner entry and the count within the group.
 */
package org.wellalia.foolsdaysms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsTextTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** SmsText as SmsActivity opens it for the third group. */
	private final SmsText messages = Robolectric.buildActivity(SmsText.class,
			new Intent(app, SmsText.class).putExtra("groupId", 2).putExtra("title", "Love")).setup().get();
	private final ListView list = messages.findViewById(R.id.list);
	private final String[] love = app.getResources().getStringArray(R.array.smsMsg3);

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void numberedRowsAlternateAndATapOpensThatMessageCountedInItsGroup() {
		assertEquals("Love", text(messages.getWindow().getDecorView(), R.id.smsText));
		// One row for each string in smsMsg3.
		assertEquals(love.length, list.getCount());
		for (int i = 0; i < 2; i++) {
			assertEquals((i + 1) + "、", text(list.getChildAt(i), R.id.message_row_num));
			assertEquals(love[i], text(list.getChildAt(i), R.id.message_row_text));
		}
		// Row 0 uses list_left_item and row 1 list_right_item; their backgrounds are expected to
		// be the left and right drawables.
		assertEquals(R.drawable.left, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.right, shadowOf(list.getChildAt(1).getBackground()).getCreatedFromResId());

		int last = love.length - 1;
		// The view passed is null because the click listener only reads the position.
		list.performItemClick(null, last, last);
		SmsWave wave = Robolectric.buildActivity(SmsWave.class, shadowOf(messages).getNextStartedActivity())
				.setup().get();
		// Idling lets SmsWave finish the work it posted during setup before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = wave.getWindow().getDecorView();
		assertEquals(love[last], text(screen, R.id.msgWave_text));
		// Spinner position 3 is the zero-based groupId 2 plus one.
		assertEquals(3, ((Spinner) wave.findViewById(R.id.msgSpinner)).getSelectedItemPosition());
		// the last message of a group counts as n/n
		assertEquals(love.length + "/" + love.length, text(screen, R.id.msgWave_num));
	}
}
