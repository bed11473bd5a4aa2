/*
 * Covers creating, editing and deleting groups through the group list and its editor, reached from
 * the bulk screen, the picker's menu or directly. The three stored contacts list as 111, 222 and
 * 333, so checked row indexes map to those numbers. phones reads a group's rows back from the
 * store so they can be compared.
 */
package com.bravinex.smsenhancer.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinex.smsenhancer.AppTest;
import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.contacts.ContactSelectActivity;
import com.bravinex.smsenhancer.database.GroupDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupListActivityTest extends AppTest {

	private GroupDbAdapter groups;

	@Before
	public void fillStores() {
		addContact("Ann", "111");
		addContact("Bob", "222");
		addContact("Carl", "333");
		groups = new GroupDbAdapter(app).open();
	}

	private List<String> phones(String name) {
		List<String> phones = new ArrayList<String>();
		Cursor c = groups.getGroupByName(name);
		// The cursor is read before its first move, so getGroupByName must return it on its first
		// row; the counted loop stops before it reads past the end.
		for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
			phones.add(c.getString(c.getColumnIndexOrThrow(GroupDbAdapter.PHONE)));
		}
		return phones;
	}

	private AddGroupActivity openFromList(GroupListActivity list, int position) {
		ListView listView = (ListView) list.findViewById(R.id.ListView01);
		listView.performItemClick(null, position, position);
		return follow(list, AddGroupActivity.class);
	}

	@Test
	public void createGroupFromBulkScreenShowsInListOnReturn() {
		BulkActivity bulk = Robolectric.buildActivity(BulkActivity.class).setup().get();
		click(bulk, R.id.Button02);
		ActivityController<GroupListActivity> controller = Robolectric.buildActivity(GroupListActivity.class,
				shadowOf(bulk).getNextStartedActivity()).setup();
		GroupListActivity list = controller.get();
		shadowOf(list).clickMenuItem(GroupListActivity.ADD_GROUP);
		// Rows 0 and 2 are 111 and 333.
		AddGroupActivity screen = submit(follow(list, AddGroupActivity.class), "Team", 0, 2);

		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("111", "333"), phones("Team"));
		// The list reloads only in onRestart, so the new group shows after the restart cycle.
		controller.pause().stop().restart().start().resume();
		assertEquals("Team", ((ListView) list.findViewById(R.id.ListView01)).getItemAtPosition(0));
	}

	@Test
	public void editGroupFromPickerMenuReplacesItsRows() {
		groups.addGroup("Team", "111");
		groups.addGroup("Team", "222");
		ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class).setup().get();
		shadowOf(picker).clickMenuItem(ContactSelectActivity.MANAGE_GROUP);
		AddGroupActivity screen = openFromList(follow(picker, GroupListActivity.class), 0);
		ListView numbers = (ListView) screen.findViewById(R.id.ListView01);
		assertEquals("Team", ((EditText) screen.findViewById(R.id.EditText01)).getText().toString());
		// Editing fills in the name and pre-checks the group's stored numbers, 111 and 222.
		assertTrue(numbers.isItemChecked(0) && numbers.isItemChecked(1));
		assertFalse(numbers.isItemChecked(2));

		numbers.setItemChecked(1, false);
		// Unchecking 222 and checking 333 under a new name must replace every Team row with Crew
		// rows.
		submit(screen, "Crew", 2);
		assertFalse(groups.isExist("Team"));
		assertEquals(Arrays.asList("111", "333"), phones("Crew"));
	}

	@Test
	public void groupScreenClosesTheContactCursors() {
		// The editor may keep cursors that it manages, but every other store cursor must be closed
		// by the end of setup.
		assertStoreCursorsClosed(Robolectric.buildActivity(AddGroupActivity.class).setup().get());
	}

	@Test
	public void deleteGroupRemovesEveryRow() {
		groups.addGroup("Team", "111");
		groups.addGroup("Team", "222");
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		AddGroupActivity screen = openFromList(list, 0);
		// In an editor opened for an existing group, Button02 deletes it, and the rows go only
		// after the dialog is confirmed.
		click(screen, R.id.Button02);
		confirm();
		assertFalse(groups.isExist("Team"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mistakesOnlyToast() {
		groups.addGroup("Team", "111");
		AddGroupActivity screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		// A name of only a space counts as empty.
		submit(screen, " ", 1);
		assertEquals("Please enter the group name.", ShadowToast.getTextOfLatestToast());
		// A name that already exists is refused for a new group.
		submit(screen, "Team", 1);
		assertEquals("The group name already exists.", ShadowToast.getTextOfLatestToast());
		((ListView) screen.findViewById(R.id.ListView01)).clearChoices();
		submit(screen, "Crew");
		assertEquals("Please select at least one number.", ShadowToast.getTextOfLatestToast());
		// After each refusal the screen stays open and the store is unchanged.
		assertFalse(screen.isFinishing());
		assertEquals(Arrays.asList("111"), phones("Team"));
		assertFalse(groups.isExist("Crew"));
	}
}
