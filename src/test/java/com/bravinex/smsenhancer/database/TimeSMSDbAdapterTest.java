/*
 * Exercises the timed-message table through one open adapter: add, list, update, mark finished,
 * read one row and delete.
 */
package com.bravinex.smsenhancer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bravinex.smsenhancer.AppTest;

import org.junit.Test;

public class TimeSMSDbAdapterTest extends AppTest {

	private static String column(Cursor c, String name) {
		return c.getString(c.getColumnIndexOrThrow(name));
	}

	@Test
	public void storesReadsUpdatesFinishesAndDeletes() {
		TimeSMSDbAdapter store = new TimeSMSDbAdapter(app).open();
		long first = store.addTimeSMS("111", "Hi", "2026-12-20 08:00", 1, TimeSMSDbAdapter.STATUS_READY);
		long second = store.addTimeSMS("222", "Yo", "2026-12-21 09:00", 3, TimeSMSDbAdapter.STATUS_CYCLING);

		Cursor all = store.getAllTimeSMS();
		assertTrue(all.moveToFirst());
		// The row added second comes first in the full list.
		assertEquals(second, all.getLong(all.getColumnIndexOrThrow(TimeSMSDbAdapter.ID)));
		assertTrue(all.moveToNext());
		assertEquals("Hi", column(all, TimeSMSDbAdapter.CONTENT));

		assertTrue(store.updateTimeSMS(first, "333", "Hey", "2026-12-22 10:00", 2, TimeSMSDbAdapter.STATUS_READY));
		// updateFinish changes only the status, so the fields set by updateTimeSMS survive, as the
		// reads below check.
		assertTrue(store.updateFinish(first, TimeSMSDbAdapter.STATUS_FINISH));
		// This cursor is read without a move, so it must come back already on its row.
		Cursor row = store.getTimeSMS(first);
		assertEquals("333", column(row, TimeSMSDbAdapter.PHONE));
		assertEquals("Hey", column(row, TimeSMSDbAdapter.CONTENT));
		assertEquals("2026-12-22 10:00", column(row, TimeSMSDbAdapter.SEND_TIME));
		assertEquals(2, row.getInt(row.getColumnIndexOrThrow(TimeSMSDbAdapter.COUNT)));
		assertEquals(TimeSMSDbAdapter.STATUS_FINISH, column(row, TimeSMSDbAdapter.STATUS));

		assertTrue(store.deleteTimeSMS(second));
		// Deleting the same row twice gives false the second time, so the result tells whether a
		// row was removed.
		assertFalse(store.deleteTimeSMS(second));
		assertEquals(1, store.getAllTimeSMS().getCount());
		store.close();
	}
}
