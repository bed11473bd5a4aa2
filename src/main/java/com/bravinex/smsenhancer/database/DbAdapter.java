/*
 * Defines the one SQLite file shared by the scheduled-message, group and group-log adapters, and
 * each subclass builds its own DatabaseHelper on that file. onCreate runs the three subclasses'
 * DATABASE_CREATE statements, and onUpgrade drops all three tables and then recreates them empty.
 */
package com.bravinex.smsenhancer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Shared base for the database adapters; holds the helper that creates
 * the timesms, smsgroup and smsgrouplog tables.
 */
public class DbAdapter {

    
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, which erases
     * all stored data.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "timesms.db";

    /**
     * This class helps open, create, and upgrade the database file.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	// If one statement throws, the statements after it are skipped, and the error is only
        	// printed.
        	try{
	        	db.execSQL(TimeSMSDbAdapter.DATABASE_CREATE);
	        	db.execSQL(GroupDbAdapter.DATABASE_CREATE);  
	        	db.execSQL(GroupLogDbAdapter.DATABASE_CREATE);  
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("SQLITE3", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS "+TimeSMSDbAdapter.TABLE_NAME+";");
            db.execSQL("DROP TABLE IF EXISTS "+GroupDbAdapter.TABLE_NAME+";");
            db.execSQL("DROP TABLE IF EXISTS "+GroupLogDbAdapter.TABLE_NAME+";");
            // Rebuilds the three tables with the same create statements that a new database uses.
            onCreate(db);
        }
    }

    
}
