package com.bravinex.smsenhancer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.List;

/**
 * Database access helper for contact groups. Each row maps a group name
 * to one phone number.
 */
public class GroupDbAdapter extends DbAdapter{

    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String ID = "_id";
    public static final String TABLE_NAME="smsgroup";

    /**
     * Database creation sql statement
     */
    public static final String DATABASE_CREATE =
        "create table "+TABLE_NAME+" (_id integer primary key autoincrement, "
        + "name text not null,"
        +  "phone text not null);";
    public static int tcount = 10; 
  
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public GroupDbAdapter(Context ctx) {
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
    public GroupDbAdapter open() throws SQLException {
        // Each open builds a new helper. close must be called on the same adapter to release it.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Return a Cursor positioned at the group row that matches the given rowId
     * 
     * @param rowId id of the row to retrieve
     * @return Cursor positioned to matching row, if found
     */
    public Cursor getGroupById(long rowId) throws SQLException {
        Cursor mCursor =
                mDb.query(true, TABLE_NAME, new String[] {ID,
                		NAME,PHONE}, ID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * Returns one row per phone of the group, positioned at the first row; the cursor is empty
     * when the name is unknown. The name is bound as an argument, so quotes in it are taken
     * literally.
     */
    public Cursor getGroupByName(String name) throws SQLException {
        Cursor mCursor =
                mDb.query(true, TABLE_NAME, new String[] {ID,
                		NAME,PHONE}, NAME + "=?", new String[] {String.valueOf(name)},
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Builds one placeholder per name. For example, three names give "name IN (?, ?, ?)". The
     * distinct query returns a number found in two of the groups only once.
     */
    public Cursor getPhonesByNames(Object[] names) throws SQLException {
    	String wheresql = NAME + " IN (";
    	String[] args = new String[names.length];
    	for(int i=0; i < names.length; i++){
    		wheresql += "?";
    		// String.valueOf turns a null element into the text "null".
    		args[i] = String.valueOf(names[i]);
    		if( i < names.length -1){
    			wheresql += ", ";
    		}
    	}
    	wheresql += ")";
        Cursor mCursor =
                mDb.query(true, TABLE_NAME, new String[] {PHONE}, 
                		wheresql, args,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * The distinct query with ORDER BY name yields each group name once, alphabetically, with the
     * cursor already at the first row.
     */
    public Cursor getAllGroupNames() throws SQLException {
        Cursor mCursor =
                mDb.query(true, TABLE_NAME, new String[] {NAME}, null, null,
                        null, null, NAME, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Add one phone number to the named group.
     * 
     * @param name the group name
     * @param phone the phone number
     * @return rowId or -1 if failed
     */
    public long addGroup(String name, String phone) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NAME, name);
        initialValues.put(PHONE, phone);

        // Each call adds one name/phone row. A group is the set of rows sharing a name.
        return mDb.insert(TABLE_NAME, null, initialValues);
    }

    public boolean deleteGroup(long rowId) {

        // True only when a row with that id existed and was removed.
        return mDb.delete(TABLE_NAME, ID + "=" + rowId, null) > 0;
    }
    public boolean deleteGroupByName(String name) {

        // Removes every phone row of the group and returns true when at least one was removed.
        return mDb.delete(TABLE_NAME, NAME + "=?", new String[] {String.valueOf(name)}) > 0;
    }
    /**
     * Return a Cursor over all group rows, newest first
     * 
     * @return Cursor over all rows
     */
    public Cursor getAllGroup() {

        // Unlike the other queries, this one is not moved to the first row, so callers must move
        // the cursor before reading.
        Cursor mCursor = mDb.query(TABLE_NAME, null, null, null,  null,
                null, ID+" desc");
        return mCursor;

    }
    /**
     * Replaces the group as a whole: old rows go, then one row is added per phone. An empty list
     * leaves no rows, so the group disappears.
     */
    public void AddOrUpdateGroup(String groupName,List<String> phones){
    	if(isExist(groupName)){
    		deleteGroupByName(groupName);
    	}
    	Iterator<String> iter = phones.iterator();
		while(iter.hasNext()){
			addGroup(groupName,iter.next());
		}
    }
    /**
     * True when at least one row carries the name.
     */
    public boolean isExist(String name){
    	Cursor mCursor =
                mDb.query(true, TABLE_NAME, null, NAME + "=?", new String[] {String.valueOf(name)},
                		null, null, null, null);
    	int count = mCursor.getCount();
    	mCursor.close();
    	return (count > 0 );
    }
}
