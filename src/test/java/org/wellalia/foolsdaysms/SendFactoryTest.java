package org.wellalia.foolsdaysms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendFactoryTest {
	@Test
	public void contactCacheIsReadAgainOnlyWhenTheContactCountChanges() {
		Application app = RuntimeEnvironment.getApplication();
		ContactsStandIn.register();
		ContactsStandIn.addContact(app, "Ann", "111", "112");
		ContactsStandIn.addContact(app, "Bob");
		ContactsStandIn.addContact(app, "Cy", "333", "334");
		String[] first = {"Ann:111", "Ann:112", "Cy:333", "Cy:334"};
		assertArrayEquals(first, SendFactory.getContactFromSP(app));
		SharedPreferences cache = app.getSharedPreferences("contactData", 0);
		assertEquals(3, cache.getInt("phoneContactSize", 0));

		// Bob's new number leaves the count as it is: the cache answers, all four entries of it.
		ContactsStandIn.addNumber(app, 2, "222");
		assertArrayEquals(first, SendFactory.getContactFromSP(app));

		ContactsStandIn.addContact(app, "Dee", "444");
		assertArrayEquals(new String[] {"Ann:111", "Ann:112", "Bob:222", "Cy:333", "Cy:334", "Dee:444"},
				SendFactory.getContactFromSP(app));
	}
}
