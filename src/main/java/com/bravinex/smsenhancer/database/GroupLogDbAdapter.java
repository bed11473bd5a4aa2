package com.bravinex.smsenhancer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database access helper for the log of messages sent to groups.
 */
public class GroupLogDbAdapter extends DbAdapter{

    public static final String GROUP_NAME = "groupname";
    public static final String SMS_BODY = "smsbody";
    public static final String DATE = "date";
    public static final String ID = "_id";
    public static final String TABLE_NAME="smsgrouplog";

    /**
     * Database creation sql statement
     */
    public static final String DATABASE_CREATE =
        "create table "+TABLE_NAME+" (_id integer primary key autoincrement, "
        + "smsbody text not null,"
        + "groupname text not null,"
        +  "date integer);";
    public static final String SPLIT_WORD = "_-g-_";
  
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public GroupLogDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    private final Context mCtx;

    /**
     * Open the database, creating it if needed.
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public GroupLogDbAdapter open() throws SQLException {
        // Each open builds a new helper. close must be called on the same adapter to release it.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Return a Cursor positioned at the log entry that matches the given rowId
     * 
     * @param rowId id of the entry to retrieve
     * @return Cursor positioned to matching entry, if found
     */
    public Cursor getGroupLogById(long rowId) throws SQLException {
        Cursor mCursor =
                mDb.query(true, TABLE_NAME, new String[] {ID,SMS_BODY,GROUP_NAME,DATE}, ID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Return a Cursor positioned at the log entries with the given date
     * 
     * @param date date of the entries to retrieve
     * @return Cursor positioned to the first matching entry, if found
     */
    public Cursor getGroupLogByDate(long date) throws SQLException {
        // Matches the stored date value exactly, so all entries logged with the same value come
        // back together.
        Cursor mCursor =
                mDb.query(true, TABLE_NAME, new String[] {ID,SMS_BODY,GROUP_NAME,DATE}, DATE + "=" + date, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Add a log entry for a message sent to a group.
     * 
     * @param smsBody the message text
     * @param groupName the group name
     * @param datetime the send time
     * @return rowId or -1 if failed
     */
    public long addGroupLog(String smsBody,String groupName,long datetime) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(SMS_BODY, smsBody);
        initialValues.put(GROUP_NAME, groupName);
        // Stored as an integer column holding whatever long the caller passes.
        initialValues.put(DATE, datetime);

        return mDb.insert(TABLE_NAME, null, initialValues);
    }

    public boolean deleteGroupLog(long rowId) {

        return mDb.delete(TABLE_NAME, ID + "=" + rowId, null) > 0;
    }

    public boolean deleteGroupLogByDate(long date) {

        // Removes every entry sharing that date value, not just one.
        return mDb.delete(TABLE_NAME, DATE + "=" + date, null) > 0;
    }
    /**
     * Return a Cursor over all log entries, newest first
     * 
     * @return Cursor over all entries
     */
    public Cursor getAllGroupLog() {

        // Newest first means by _id, that is reverse insertion order, not by the date column.
        Cursor mCursor = mDb.query(TABLE_NAME, null, null, null,  null,
                null, ID+" desc");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
       
        return mCursor;

    }

}
