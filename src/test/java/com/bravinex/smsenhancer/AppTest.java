/*
 * Base class for the app's Robolectric tests. Before each test it registers the in-memory contacts
 * and messages provider and empties the static lists of cursors, numbers and parts, which would
 * otherwise carry over from one test to the next. Its helpers drive screens as a user would,
 * follow the intent that a screen started, and check what went through the SmsManager shadow.
 */
package com.bravinex.smsenhancer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import standin.PhoneStore;

/**
 * Runs each test on the built app with the phone's stores from stubs/ registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SentMessages.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void registerStores() {
		app = RuntimeEnvironment.getApplication();
		// Registering Stores rather than the base class puts every cursor that the app opens into
		// Stores.cursors.
		PhoneStore.register(Stores.class);
		Stores.cursors.clear();
		SentMessages.numbers.clear();
		SentMessages.parts.clear();
	}

	protected void addContact(String name, String number) {
		PhoneStore.addContact(app.getContentResolver(), name, number);
	}

	/** The screen that the activity started last, built and shown as the app would show it. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the last started screen is of another class, then builds the screen from that
		// intent so its extras reach onCreate.
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Types the text into EditText01, checks those rows of ListView01 and presses Button01. */
	protected static <T extends Activity> T submit(T screen, String text, int... checked) {
		((EditText) screen.findViewById(R.id.EditText01)).setText(text);
		for (int i : checked) {
			((ListView) screen.findViewById(R.id.ListView01)).setItemChecked(i, true);
		}
		click(screen, R.id.Button01);
		return screen;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs posted work, such as a send's onPostExecute, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Presses the positive button of the newest dialog, so a confirm step must have shown a
		// dialog first.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> sent() {
		return SentMessages.numbers;
	}

	/** Every message went out in more than one part, and the parts join to the body. */
	protected static void assertSentInParts(String body) {
		org.junit.Assert.assertFalse(SentMessages.parts.isEmpty());
		for (List<String> message : SentMessages.parts) {
			// A message that was sent in one part fails here, so the body must be long enough to
			// split; the tests use 200 characters.
			org.junit.Assert.assertTrue(message.size() > 1);
			org.junit.Assert.assertEquals(body, String.join("", message));
		}
	}

	/** Every cursor that the phone's stores handed out has been closed, but those the screen manages. */
	protected static void assertStoreCursorsClosed(Activity screen) {
		List<Cursor> managed = shadowOf(screen).getManagedCursors();
		// At least one store cursor must be unmanaged, so a screen that opened no cursor of its
		// own cannot pass.
		org.junit.Assert.assertTrue(Stores.cursors.size() > managed.size());
		for (Cursor cursor : Stores.cursors) {
			org.junit.Assert.assertTrue(managed.contains(cursor) || cursor.isClosed());
		}
	}

	/** The phone's stores, keeping each cursor they hand out. */
	public static class Stores extends PhoneStore {
		static final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(cursor);
			return cursor;
		}
	}

	/** Robolectric's SmsManager shadow keeps only the last message; this one lists each number and its parts. */
	@Implements(SmsManager.class)
	public static class SentMessages extends ShadowSmsManager {
		static final List<String> numbers = new ArrayList<String>();
		static final List<List<String>> parts = new ArrayList<List<String>>();

		/** Robolectric has no SMS service to name the SIM; one SIM lets the framework's own divideMessage run. */
		@Implementation
		protected int getSubscriptionId() {
			return 1;
		}

		@Implementation
		@Override
		protected void sendMultipartTextMessage(String destination, String scAddress, ArrayList<String> texts,
				ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
			numbers.add(destination);
			// The parts list is kept as it was passed, so the test sees how divideMessage cut the
			// body.
			parts.add(texts);
			// Calling the shadow's own send also keeps Robolectric's record of the last message.
			super.sendMultipartTextMessage(destination, scAddress, texts, sentIntents, deliveryIntents);
		}
	}
}
