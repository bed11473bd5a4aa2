package com.bravinex.smsenhancer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database access helper for scheduled messages.
 */
public class TimeSMSDbAdapter extends DbAdapter{

    public static final String PHONE = "phone";
    public static final String CONTENT = "content";
    public static final String SEND_TIME = "sendtime";
    public static final String COUNT = "count";
    public static final String STATUS = "status";
    /**
     * These are the values written to the status column. The column is NOT NULL, so a status is
     * always required.
     */
    public static final String STATUS_READY = "Ready";
    public static final String STATUS_FINISH = "Finish";
    public static final String STATUS_CYCLING = "Cycling";
    public static final String ID = "_id";
    public static final String TABLE_NAME="timesms";
    /**
     * Database creation sql statement
     */
    public static final String DATABASE_CREATE =
        "create table "+TABLE_NAME+" (_id integer primary key autoincrement, "
        + "phone varchar(30) not null,"
        +  "sendtime varchar(20) not null,"
        +  "count integer not null,"
        +  "content text not null,"
        +  "status text not null);";
    public static int tcount = 10;
  
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public TimeSMSDbAdapter(Context ctx) {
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
    public TimeSMSDbAdapter open() throws SQLException {
        // Each open builds a new helper. close must be called on the same adapter to release it.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Return a Cursor positioned at the scheduled message that matches the given rowId
     * 
     * @param rowId id of the message to retrieve
     * @return Cursor positioned to matching message, if found
     */
    public Cursor getTimeSMS(long rowId) throws SQLException {
        Cursor mCursor =
                mDb.query(true, TABLE_NAME, new String[] {ID,
                		PHONE,CONTENT,SEND_TIME,COUNT,STATUS}, ID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    

    /**
     * Add a scheduled message.
     * 
     * @return rowId or -1 if failed
     */
    public long addTimeSMS(String phone, String content, String time,int count,String status) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(PHONE, phone);
        initialValues.put(CONTENT, content);
        // The send time is kept as text. SQLite does not enforce the declared varchar lengths.
        initialValues.put(SEND_TIME, time);
        initialValues.put(COUNT, count);
        initialValues.put(STATUS, status);

        return mDb.insert(TABLE_NAME, null, initialValues);
    }

    public boolean deleteTimeSMS(long rowId) {

        return mDb.delete(TABLE_NAME, ID + "=" + rowId, null) > 0;
    }
    /**
     * Return a Cursor over all scheduled messages, newest first
     * 
     * @return Cursor over all messages
     */
    public Cursor getAllTimeSMS() {

        // This cursor is not moved to the first row, so callers must move it before reading.
        Cursor mCursor = mDb.query(TABLE_NAME, null, null, null,  null,
                null, ID+" desc");
        return mCursor;

    }
    /**
     * Overwrites every column of the row. Returns false when no row has that id.
     */
    public boolean updateTimeSMS(long rowId, String phone,
    		String content, String time,int count,String status) {
        ContentValues args = new ContentValues();
        args.put(PHONE, phone);
        args.put(CONTENT, content);
        args.put(SEND_TIME, time);
        args.put(COUNT, count);
        args.put(STATUS, status);

        return mDb.update(TABLE_NAME, args, ID + "=" + rowId, null) > 0;
    }
    
    /**
     * Changes only the status and leaves phone, content, time and count untouched.
     */
    public boolean updateFinish(long rowId,String status) {
        ContentValues args = new ContentValues();
        args.put(STATUS, status);

        return mDb.update(TABLE_NAME, args, ID + "=" + rowId, null) > 0;
    }
    
}
