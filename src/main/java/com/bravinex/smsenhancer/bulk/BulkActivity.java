/*
 * Sends one text message to each number in the groups the user checks and logs the send; the same
 * screen also shows a logged message read-only. onCreate loads all group names from GroupDbAdapter
 * into a multiple-choice list. With the "log" extra, it fills in the body and checked groups from
 * the log entry, hides send and manage, and offers delete. Send checks the input, shows a progress
 * dialog and runs SMSTask, which sends in the background and writes a GroupLogDbAdapter entry.
 * onRestart reloads group names when the user returns, for example from GroupListActivity.
 */
package com.bravinex.smsenhancer.bulk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.database.GroupDbAdapter;
import com.bravinex.smsenhancer.database.GroupLogDbAdapter;

import java.util.ArrayList;
import java.util.Date;

public class BulkActivity extends Activity {

	public static final int MANAGE_GROUP = Menu.FIRST;
	/**
	 * Menu item id; the item is added only when the screen is not showing a log entry.
	 */
	public static final int LOG = Menu.FIRST+1;
	private static final int DELETE_DIALOG = 1;
	
	private Cursor cursor = null;
	private GroupDbAdapter groupDb;
	private GroupLogDbAdapter logDb;
	private ArrayList<String> data;
	private ArrayList<String> nameList;
	private ArrayAdapter<String> mAdapter;
	private ListView listView;
	/**
	 * True when opened with the "log" extra; it picks the read-only layout and leaves the Log menu
	 * item out.
	 */
	private boolean logFlag = false;
	private ProgressDialog progressDialog;
	private String logDate;
	private String logBody;
	private String logGroups;
	/**
	 * The log fields are set only in log mode; logId is the row the confirm dialog deletes.
	 */
	private long logId;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	    switch(id) 
	    {
    	case DELETE_DIALOG:
    		dialog = buildDeleteConfirmDialog(this);
    		break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
	
	private Dialog buildDeleteConfirmDialog(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Sure to delete?");
		
		builder.setPositiveButton("YES",
	    		new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int whichButton) {
	        			// On success the activity finishes and returns to the log list that opened
	        			// it.
	        			if(logDb.deleteGroupLog(logId))
	        			{
	        				Toast.makeText(BulkActivity.this, "Success", Toast.LENGTH_SHORT).show();
	        				finish();
	        			}
	        			else
	        			{
	        				Toast.makeText(BulkActivity.this, "Failure", Toast.LENGTH_SHORT).show();
	        			}
	        		}
	    		}
	    	);
	    
	    	builder.setNegativeButton("NO",
	    		new DialogInterface.OnClickListener() {

	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			
	        		}
	    		}
	    	);
	    
	    	return builder.create();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    if (logFlag == false)
		{
			menu.add(0, LOG, 0, "Log");
		}
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		switch(item.getItemId()){
			case LOG:
				go2log();
				break;
		}
		return false;
	}
	
	public void go2log()
	{
		Intent intent = new Intent(BulkActivity.this, BulkLogActivity.class);
		intent.putExtra("log", true);
		startActivity(intent);
	}
	
	public void go2manage()
	{
		Intent intent = new Intent(this, GroupListActivity.class);
        startActivity(intent);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk);
        groupDb = new GroupDbAdapter(this);
        groupDb.open();
        logDb = new GroupLogDbAdapter(this);
        logDb.open();
        data = new ArrayList<String>();
        nameList = new ArrayList<String>();
        listView = (ListView)findViewById(R.id.ListView01);
        
        Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if(b != null && b.getBoolean("log"))
		{
			logFlag = true;
		}
		else
		{
			logFlag = false;
		}
        
        try
        {
        	cursor = groupDb.getAllGroupNames();
        	// Rows are read only when the cursor has any, so an empty group table leaves the list
        	// empty.
        	if(cursor.getCount()>0)
        	{
		    	do{
			    	String name = cursor.getString(cursor.getColumnIndexOrThrow(GroupDbAdapter.NAME));
			    	data.add(name);
		    	}while(cursor.moveToNext());
        	}
        	cursor.close();
		    
		    mAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,data);
		    
		    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		    listView.setAdapter(mAdapter);
        } 
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        Button manageButton = (Button)this.findViewById(R.id.Button02);
        manageButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                go2manage();
            }
        });
        Button sendButton = (Button)this.findViewById(R.id.Button01);
        sendButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
            	String body = ((EditText)findViewById(R.id.EditText01)).getText().toString();
            	if(body==null||body.equals(""))
				{
            		Toast.makeText(BulkActivity.this, "Please enter the message content", Toast.LENGTH_SHORT).show();
            		return;
				}
				boolean isValid = false;
				// A count of zero means no groups exist yet, so the user is asked to add one
				// rather than select one.
				if(listView.getCount()>0)
				{
					for(int i = 0;i < listView.getCount();i++)
		        	{
		        		if(listView.isItemChecked(i))
		        		{
		        			isValid = true;
		        			break;
		        		}
		        	}
					if(isValid == false)
	        		{
	        			Toast.makeText(BulkActivity.this, "Please select at least one group.", Toast.LENGTH_SHORT).show();
	        			return;
	        		}
					// The dialog stays up until SMSTask's onPostExecute dismisses it.
					progressDialog = ProgressDialog.show(BulkActivity.this, null,"Sending ...");
					new SMSTask().execute();
				}
				else
				{
					Toast.makeText(BulkActivity.this, "Please add a group.", Toast.LENGTH_SHORT).show();
				}
            }
        });
        
        // opened from the log: show the logged message read-only
        if (logFlag)
		{
        	manageButton.setVisibility(View.GONE);
        	sendButton.setVisibility(View.GONE);
        	// BulkLogActivity passes the id as a string, so it is parsed back to a long here.
        	logId = Long.parseLong(b.getString("id"));
        	logDate = b.getString("date");
    		logBody = b.getString("body");
    		logGroups = b.getString("groups");
    		EditText et = (EditText)findViewById(R.id.EditText01);
    		et.setText(logBody);
    		// String.split treats SPLIT_WORD as a regular expression; each logged name that still
    		// exists as a group is checked, and names of deleted groups are ignored.
    		String [] groupNames=logGroups.split(GroupLogDbAdapter.SPLIT_WORD);
    		for(int i = 0;i < groupNames.length;i++)
    		{
    			if(data.contains(groupNames[i]))
    			{
    				int pos = data.indexOf(groupNames[i]);
    				listView.setItemChecked(pos, true);
    			}
    		}
    		setTitle(logDate);
            Button deleteButton = (Button)this.findViewById(R.id.Button03);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    showDialog(DELETE_DIALOG);
                }
            });
        	return;
		}
    }
    @Override
    public void onRestart()
    {
    	super.onRestart();
    	// data is the list the adapter was built on, so clearing it, refilling it and calling
    	// notifyDataSetChanged updates the shown rows in place.
    	data.clear();
    	cursor = groupDb.getAllGroupNames();
    	if(cursor.getCount()>0)
    	{
	    	do{
		    	String name = cursor.getString(cursor.getColumnIndexOrThrow(GroupDbAdapter.NAME));
		    	data.add(name);
	    	}while(cursor.moveToNext());
    	}
    	cursor.close();
    	mAdapter.notifyDataSetChanged();
    }
    
    public class SMSTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... unused) 
		{
			try
			{
				// Rebuilt on each run, so only the groups checked now are queried.
				nameList.clear();
				String body = ((EditText)findViewById(R.id.EditText01)).getText().toString();
				StringBuffer groupName = new StringBuffer();
				for(int i = 0;i < data.size();i++)
	        	{
	        		if(listView.isItemChecked(i))
	        		{
	        			String name = data.get(i);
	        			nameList.add(name);
	        			
	        			groupName.append(name);
	        			if(i<data.size()-1)
	        			{
	        				groupName.append(GroupLogDbAdapter.SPLIT_WORD);
	        			}
	        		}
	        	}
				Object[] nameArr = nameList.toArray();
				Cursor c = groupDb.getPhonesByNames(nameArr);
				do{
					String phone = c.getString(c.getColumnIndexOrThrow(GroupDbAdapter.PHONE));
					Log.i("phone", phone);
					// Inside a do-while, continue jumps to the moveToNext test, so a blank number
					// just moves on to the next row.
					if(phone == null || phone.trim().equals(""))
					{
						continue;
					}
					PendingIntent mPI = PendingIntent.getBroadcast(BulkActivity.this, 0, new Intent(), 0);
	                SmsManager smsManager = SmsManager.getDefault();
	                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
	                sentIntents.add(mPI);
	                // A body longer than one SMS goes out in parts, which the phone joins again.
	                smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(body), sentIntents, null);
					
				}while(c.moveToNext());
				c.close();
				Date d = new Date();
				// The log row holds the body, the joined group names and the current time in
				// milliseconds, and it is written only after the whole loop ends without an
				// exception.
				logDb.addGroupLog(body, groupName.toString(), d.getTime());
				
			}
			catch(Exception e)
			{
				// Any exception ends the task with false, so no log entry is written and "Failure"
				// is shown; messages already sent stay sent.
				e.printStackTrace();
	        	return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean r) 
		{
			// Runs on the main thread, so the dialog and the toast are handled here.
			progressDialog.dismiss();
			if(r)
			{
				Toast.makeText(BulkActivity.this, "Success", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(BulkActivity.this, "Failure", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
