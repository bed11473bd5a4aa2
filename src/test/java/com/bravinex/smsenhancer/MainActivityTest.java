/*
 * Checks the start screen: the launcher opens it, the send reaches each number once and splits
 * long bodies into parts, and a missing recipient or body stops the send with a toast.
 */
package com.bravinex.smsenhancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class MainActivityTest extends AppTest {

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launcherOpensMainActivity() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(main.findViewById(R.id.EditText01) instanceof EditText);
		// isShown needs the button visible in an attached window, so this shows that the main
		// layout was really loaded.
		assertTrue(main.findViewById(R.id.Button02).isShown());
	}

	@Test
	public void sendReachesEachDistinctNumberOnce() {
		MainActivity main = main();
		((EditText) main.findViewById(R.id.EditText01)).setText("555-1234, 5551234, 777");
		((EditText) main.findViewById(R.id.EditText02)).setText("Hello");
		click(main, R.id.Button02);
		assertEquals(2, sent().size());
		// Dashes are ignored and repeats collapse, so three entries give two sends; the results
		// are compared as sets because the order is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("5551234", "777")), new HashSet<String>(sent()));
	}

	@Test
	public void longMessageGoesOutInParts() {
		MainActivity main = main();
		// Twenty copies of ten digits make 200 characters, more than one SMS holds, so the body
		// must go out in several parts.
		String body = String.join("", Collections.nCopies(20, "0123456789"));
		((EditText) main.findViewById(R.id.EditText01)).setText("777");
		((EditText) main.findViewById(R.id.EditText02)).setText(body);
		click(main, R.id.Button02);
		assertSentInParts(body);
	}

	@Test
	public void sendWithoutRecipientsOrMessageOnlyToasts() {
		MainActivity main = main();
		((EditText) main.findViewById(R.id.EditText02)).setText("Hello");
		click(main, R.id.Button02);
		assertEquals("Please enter the recipients.", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.EditText01)).setText("777");
		((EditText) main.findViewById(R.id.EditText02)).setText("");
		click(main, R.id.Button02);
		assertEquals("Please enter the message content", ShadowToast.getTextOfLatestToast());
		// Neither click reached the SmsManager.
		assertTrue(sent().isEmpty());
	}
}
