/*
 * Drives the bulk screen: sending to checked groups, the log of past sends, and an opened log
 * entry that can be deleted, plus the toasts for bad input. Groups A and B both hold 222, so
 * checking both tests that a number shared by two groups is sent once.
 */
package com.bravinex.smsenhancer.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinex.smsenhancer.AppTest;
import com.bravinex.smsenhancer.MainActivity;
import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.database.GroupDbAdapter;
import com.bravinex.smsenhancer.database.GroupLogDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class BulkActivityTest extends AppTest {

	private GroupLogDbAdapter log;

	@Before
	public void openLog() {
		// The send's AsyncTask runs at once; its onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The log adapter stays open for the whole test so it can read what the screen wrote.
		log = new GroupLogDbAdapter(app).open();
	}

	private void addGroups() {
		GroupDbAdapter groups = new GroupDbAdapter(app).open();
		groups.addGroup("A", "111");
		groups.addGroup("A", "222");
		groups.addGroup("B", "222");
		groups.addGroup("B", "333");
		groups.addGroup("C", "444");
	}

	@Test
	public void sendToGroupsSendsEachNumberOnceAndLogsIt() {
		addGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.Button03);
		// Rows 0 and 1 are groups A and B, so 111, 222 and 333 go out, and 222 only once.
		submit(follow(main, BulkActivity.class), "Hello", 0, 1);

		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals(3, sent().size());
		assertEquals(new HashSet<String>(Arrays.asList("111", "222", "333")), new HashSet<String>(sent()));
		Cursor c = log.getAllGroupLog();
		assertEquals(1, c.getCount());
		assertEquals("Hello", c.getString(c.getColumnIndexOrThrow(GroupLogDbAdapter.SMS_BODY)));
		// The names of every group in one send are stored in a single column, joined by SPLIT_WORD
		// in row order.
		assertEquals(Arrays.asList("A", "B"),
				Arrays.asList(c.getString(c.getColumnIndexOrThrow(GroupLogDbAdapter.GROUP_NAME)).split(GroupLogDbAdapter.SPLIT_WORD)));
	}

	@Test
	public void longMessageGoesOutInParts() {
		addGroups();
		String body = String.join("", Collections.nCopies(20, "0123456789"));
		submit(Robolectric.buildActivity(BulkActivity.class).setup().get(), body, 0);
		// Group A has two numbers, so the long body is sent twice, each time in parts.
		assertEquals(2, sent().size());
		assertSentInParts(body);
	}

	@Test
	public void logListsNewestFirstWithCutPreviewAndOpensEntry() {
		addGroups();
		log.addGroupLog("first line\nsecond line", "C", 1000L);
		log.addGroupLog("This message is longer than thirty-five characters", "A_-g-_B_-g-_", 2000L);
		BulkActivity bulk = Robolectric.buildActivity(BulkActivity.class).setup().get();
		shadowOf(bulk).clickMenuItem(BulkActivity.LOG);
		BulkLogActivity logScreen = follow(bulk, BulkLogActivity.class);
		ListView entries = (ListView) logScreen.findViewById(R.id.ListView01);
		assertEquals(2, entries.getCount());
		// Previews are cut at 35 characters and end with " ...": the 50-character body keeps "This
		// message is longer than thirty-", and the entry dated 2000 is listed first.
		assertEquals("This message is longer than thirty- ...", ((Map<?, ?>) entries.getItemAtPosition(0)).get("showbody"));
		// A body with a line break is cut at the break even though it is short.
		assertEquals("first line ...", ((Map<?, ?>) entries.getItemAtPosition(1)).get("showbody"));
		String date = (String) ((Map<?, ?>) entries.getItemAtPosition(0)).get("date");

		entries.performItemClick(null, 0, 0);
		BulkActivity entry = follow(logScreen, BulkActivity.class);
		ListView groups = (ListView) entry.findViewById(R.id.ListView01);
		assertEquals("This message is longer than thirty-five characters",
				((EditText) entry.findViewById(R.id.EditText01)).getText().toString());
		// The entry checks A and B again, so the stored group column was split back into names; C
		// stays unchecked.
		assertTrue(groups.isItemChecked(0) && groups.isItemChecked(1));
		assertFalse(groups.isItemChecked(2));
		assertEquals(date, entry.getTitle());
		// An opened entry is for reading only: delete shows, send is hidden, and the title is the
		// logged date.
		assertEquals(View.VISIBLE, entry.findViewById(R.id.Button03).getVisibility());
		assertEquals(View.GONE, entry.findViewById(R.id.Button01).getVisibility());
	}

	@Test
	public void deleteLoggedSendEmptiesTheLog() {
		addGroups();
		log.addGroupLog("Hello", "A", 1000L);
		ActivityController<BulkLogActivity> controller = Robolectric.buildActivity(BulkLogActivity.class).setup();
		BulkLogActivity logScreen = controller.get();
		ListView entries = (ListView) logScreen.findViewById(R.id.ListView01);
		entries.performItemClick(null, 0, 0);
		BulkActivity entry = follow(logScreen, BulkActivity.class);
		click(entry, R.id.Button03);
		confirm();
		assertTrue(entry.isFinishing());
		// The log screen reloads only when restarted, so the deleted entry disappears after this
		// cycle.
		controller.pause().stop().restart().start().resume();
		assertEquals(0, entries.getCount());
	}

	@Test
	public void mistakesOnlyToast() {
		// No groups exist yet, so the first toast asks for one.
		submit(Robolectric.buildActivity(BulkActivity.class).setup().get(), "Hello");
		assertEquals("Please add a group.", ShadowToast.getTextOfLatestToast());
		addGroups();
		BulkActivity bulk = Robolectric.buildActivity(BulkActivity.class).setup().get();
		submit(bulk, "", 0);
		assertEquals("Please enter the message content", ShadowToast.getTextOfLatestToast());
		((ListView) bulk.findViewById(R.id.ListView01)).clearChoices();
		submit(bulk, "Hello");
		assertEquals("Please select at least one group.", ShadowToast.getTextOfLatestToast());
		assertTrue(sent().isEmpty());
		// No refused attempt was written to the log.
		assertEquals(0, log.getAllGroupLog().getCount());
	}
}
