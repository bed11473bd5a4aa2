package com.bravinex.smsenhancer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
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
		PhoneStore.register();
		SentMessages.numbers.clear();
	}

	protected void addContact(String name, String number) {
		PhoneStore.addContact(app.getContentResolver(), name, number);
	}

	/** The screen that the activity started last, built and shown as the app would show it. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> sent() {
		return SentMessages.numbers;
	}

	/** Robolectric's SmsManager shadow keeps only the last message; this one also lists each number. */
	@Implements(SmsManager.class)
	public static class SentMessages extends ShadowSmsManager {
		static final List<String> numbers = new ArrayList<String>();

		@Implementation
		@Override
		protected void sendTextMessage(String destination, String scAddress, String text,
				PendingIntent sentIntent, PendingIntent deliveryIntent) {
			numbers.add(destination);
			super.sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
		}
	}
}
