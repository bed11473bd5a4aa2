/*
 * Checks the scheduled backup: a broadcast to BackupAlarm must start TimerBackup, and the type1 to
 * type3 extras decide which of the two paths get written and whether the first is mailed. Three
 * messages are inserted before each test, so every file written must hold three sms elements.
 */
package com.bravinex.smsenhancer.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bravinex.smsenhancer.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class BackupAlarmTest extends AppTest {

	private File path1;
	private File path2;

	@Before
	public void addMessages() {
		for (int i = 1; i <= 3; i++) {
			ContentValues sms = new ContentValues();
			sms.put("address", "55" + i);
			// Dates rise with i, so the stored order matches the insert order.
			sms.put("date", 1000L * i);
			sms.put("type", 1);
			sms.put("body", "message " + i);
			app.getContentResolver().insert(Uri.parse("content://sms"), sms);
		}
		path1 = new File(app.getFilesDir(), "one/backup.xml");
		path2 = new File(app.getFilesDir(), "two/backup.xml");
	}

	/** Delivers the alarm's broadcast and runs the screen that BackupAlarm starts. */
	private void alarm(boolean type1, boolean type2, boolean type3) {
		app.sendBroadcast(new Intent(app, BackupAlarm.class).putExtra("type1", type1).putExtra("type2", type2)
				.putExtra("type3", type3).putExtra("path1", path1.getPath()).putExtra("path2", path2.getPath()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(TimerBackup.class.getName(), start.getComponent().getClassName());
		// Only create is run, so the files must be written by the time create returns.
		Robolectric.buildActivity(TimerBackup.class, start).create();
	}

	private static int messages(File file) throws Exception {
		// Counts messages by their "<sms " opening tags; a file with three elements splits into
		// four pieces.
		return Files.readString(file.toPath()).split("<sms ").length - 1;
	}

	@Test
	public void type2AndType3WriteBothFilesAndEmailPath1() throws Exception {
		alarm(false, true, true);
		assertEquals(3, messages(path1));
		assertEquals(3, messages(path2));
		// The second message must keep all four attributes in address, date, type, body order,
		// with its values written as text.
		assertTrue(Files.readString(path1.toPath()).contains("address=\"552\" date=\"2000\" type=\"1\" body=\"message 2\""));
		Intent email = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(Uri.fromFile(path1), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void type1AloneWritesPath1WithoutEmail() throws Exception {
		alarm(true, false, false);
		assertEquals(3, messages(path1));
		assertFalse(path2.exists());
		// No mail intent was started, so type1 alone only writes the file.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
