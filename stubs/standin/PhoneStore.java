/*
 * Serves contacts and messages from in-memory SQLite tables, choosing the table by authority and
 * first path segment.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's own stores, which Robolectric lacks: registered under the authority
 * com.android.contacts it is the contacts store (contacts: _id, display_name; data/phones:
 * contact_id, data1 the number, data2 the type), under sms it is the messages store (address,
 * date, type, body). Each instance keeps its rows in an in-memory SQLite database.
 */
public class PhoneStore extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers the contacts store and the messages store, of this class or a subclass, with Robolectric. */
	public static void register(Class<? extends PhoneStore> store) {
		Robolectric.setupContentProvider(store, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(store, "sms");
	}

	/** Stores a contact with one mobile number, as the phone's contacts app would. */
	public static void addContact(ContentResolver resolver, String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact));
		ContentValues phone = new ContentValues();
		phone.put("contact_id", id);
		phone.put("data1", number);
		phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table contacts (_id integer primary key autoincrement, display_name text)");
		db.execSQL("create table phones (_id integer primary key autoincrement, contact_id integer, data1 text, data2 integer)");
		db.execSQL("create table sms (_id integer primary key autoincrement, address text, date integer, type integer, body text)");
		return true;
	}

	private static String table(Uri uri) {
		if ("sms".equals(uri.getAuthority())) {
			return "sms";
		}
		return "contacts".equals(uri.getPathSegments().get(0)) ? "contacts" : "phones";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An id appended to the URI is ignored, so a query on one row returns every row that the
		// selection matches, unlike the phone's providers, which limit it to that id.
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
