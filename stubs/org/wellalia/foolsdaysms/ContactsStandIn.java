/*
 * Stand-in for the phone's contacts provider (ContactsContract), which Robolectric does not have.
 * It keeps the contacts (Contacts.CONTENT_URI, display_name) and their phone numbers
 * (Phone.CONTENT_URI, contact_id and number) inserted into it in an in-memory SQLite database,
 * and answers queries with their projection, selection and sort order applied.
 */
package org.wellalia.foolsdaysms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class ContactsStandIn extends ContentProvider {
	private SQLiteDatabase db;
	/** Every cursor handed out, so that a test can see whether its reader closed it. */
	final List<Cursor> answered = new ArrayList<Cursor>();

	/** Registers the stand-in under ContactsContract.AUTHORITY. */
	public static ContactsStandIn register() {
		return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
	}

	/** Inserts a contact with its numbers, as the phone's contacts app would. */
	public static void addContact(Context context, String name, String... numbers) {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, name);
		long id = ContentUris.parseId(context.getContentResolver().insert(Contacts.CONTENT_URI, contact));
		for (String number : numbers) {
			addNumber(context, id, number);
		}
	}

	public static void addNumber(Context context, long contactId, String number) {
		ContentValues phone = new ContentValues();
		phone.put(Phone.CONTACT_ID, contactId);
		phone.put(Phone.NUMBER, number);
		context.getContentResolver().insert(Phone.CONTENT_URI, phone);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, "
				+ Contacts.DISPLAY_NAME + " TEXT)");
		db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, "
				+ Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT)");
		return true;
	}

	private static String table(Uri uri) {
		return uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		answered.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
