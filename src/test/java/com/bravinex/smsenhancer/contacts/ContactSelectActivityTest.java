/*
 * Tests the recipient picker: contacts and groups checked in its two lists come back to the start
 * screen as labelled entries that the send can still split into numbers. Two contacts and a group
 * with two numbers are stored before each test.
 */
package com.bravinex.smsenhancer.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinex.smsenhancer.AppTest;
import com.bravinex.smsenhancer.MainActivity;
import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.database.GroupDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

public class ContactSelectActivityTest extends AppTest {

	@Before
	public void fillStores() {
		addContact("Ann", "555-1234");
		addContact("Bob", "777");
		GroupDbAdapter groups = new GroupDbAdapter(app).open();
		groups.addGroup("Team", "888");
		groups.addGroup("Team", "999");
		groups.close();
	}

	@Test
	public void pickedContactAndGroupLandInRecipientsAndAreSent() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.Button01);
		// The request is only peeked, so follow can still take it and receiveResult can match it
		// later.
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		ContactSelectActivity picker = follow(main, ContactSelectActivity.class);
		((ListView) picker.findViewById(R.id.ListView01)).setItemChecked(0, true);
		((ListView) picker.findViewById(R.id.ListView02)).setItemChecked(0, true);
		click(picker, R.id.Button01);

		ShadowActivity shadow = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		// A contact comes back as name<number> and a group as name<its numbers joined by ", ">.
		assertEquals(Arrays.asList("Ann<555-1234>", "Team<888, 999>"),
				result.getStringArrayListExtra(ContactSelectActivity.RESULT_NAME));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
		EditText phones = (EditText) main.findViewById(R.id.EditText01);
		// The entries are joined with ", " because the field starts empty.
		assertEquals("Ann<555-1234>, Team<888, 999>", phones.getText().toString());

		((EditText) main.findViewById(R.id.EditText02)).setText("Hello");
		click(main, R.id.Button02);
		// The numbers inside the group's entry are split apart again, and the dash is dropped from
		// the contact's number.
		assertEquals(new HashSet<String>(Arrays.asList("5551234", "888", "999")), new HashSet<String>(sent()));
		assertEquals(3, sent().size());
	}

	@Test
	public void selectAllChecksOnlyTheShownTab() {
		ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class).setup().get();
		ListView contacts = (ListView) picker.findViewById(R.id.ListView01);
		ListView groups = (ListView) picker.findViewById(R.id.ListView02);
		assertEquals(2, contacts.getCount());
		((CheckBox) picker.findViewById(R.id.CheckBox01)).setChecked(true);
		// Select all checks every row of the contacts list, which is shown first, and leaves the
		// groups list alone.
		assertTrue(contacts.isItemChecked(0) && contacts.isItemChecked(1));
		assertFalse(groups.isItemChecked(0));
	}

	@Test
	public void pickerClosesTheContactCursors() {
		assertStoreCursorsClosed(Robolectric.buildActivity(ContactSelectActivity.class).setup().get());
	}

	@Test
	public void nameByPhoneIgnoresDashesAndIsNullWhenUnknown() {
		addContact("Carl", "5554321");
		// A lookup with dashes still finds a number that was stored without them.
		assertEquals("Carl", ContactSelectActivity.getNameByPhone(app, "555-4321"));
		// An unknown number gives null rather than an empty name.
		assertNull(ContactSelectActivity.getNameByPhone(app, "123"));
	}
}
