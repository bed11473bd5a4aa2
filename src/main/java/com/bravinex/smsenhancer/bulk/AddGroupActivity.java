/*
 * Lets the user build a named group of phone numbers from the device contacts, or edit or delete
 * an existing group, and stores each group in GroupDbAdapter as one row per name and number.
 * onCreate lists every contact phone as a checkable row. When started with "update" and a "name",
 * it checks the numbers already in that group and shows the delete button. Save checks the name
 * and the selection, replaces the old group's rows and finishes, while delete asks for
 * confirmation first. The database is opened in onCreate and closed in onDestroy.
 */
package com.bravinex.smsenhancer.bulk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.database.GroupDbAdapter;

import java.util.ArrayList;

public class AddGroupActivity extends Activity {
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DELETE_DIALOG = 1;
	
	private Cursor c = null;
	private GroupDbAdapter groupDb;
	/**
	 * data and dbdata are filled together, so list position i shows data.get(i) and its number is
	 * dbdata.get(i).
	 */
	private ArrayList<String> data;
	private ArrayList<String> dbdata;
	private ListView groupListView;
	private Button saveButton;
	private Button deleteButton;
	private CheckBox cb;
	private EditText et;
	/**
	 * Name the group had when the screen opened in update mode; it lets the duplicate check pass
	 * an unchanged name, selects the rows to replace and is what the delete dialog removes.
	 */
	private String oldname = "";
	private boolean updateFlag = false;
	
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
		builder.setTitle("Sure to delete the group?");
		
		builder.setPositiveButton("YES",
	    		new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int whichButton) {
	        			// Deletes the rows stored under the name the group was opened with, not
	        			// the text now in the name box; on success the screen closes.
	        			if(groupDb.deleteGroupByName(oldname))
	        			{
	        				Toast.makeText(AddGroupActivity.this, "Success", Toast.LENGTH_SHORT).show();
	        				finish();
	        			}
	        			else
	        			{
	        				Toast.makeText(AddGroupActivity.this, "Failure", Toast.LENGTH_SHORT).show();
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
	
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addgroup);
        groupDb = new GroupDbAdapter(this);
        groupDb.open();
        data = new ArrayList<String>();
        dbdata = new ArrayList<String>();
        groupListView = (ListView)findViewById(R.id.ListView01);
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
		try {            
			// Any exception while reading contacts is caught below and printed; rows collected
			// before it stay in the list.
			c = managedQuery(uri, null, null, null, null);
			c.moveToFirst();
			do{
				String peopleName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				int contactID = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
				// Fetches every number of this contact, so a contact with several numbers adds
				// several list rows.
				Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				        null,
				        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID,
				        null,
				        null);
				if (phones.getCount() > 0) {
					phones.moveToFirst();
					do {
				    	int typePhone = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				    	String numPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				        // getTypeLabelResource maps the numeric phone type to a label string
				        // resource, so a row reads like "<name>\nMobile: 5551234".
				        int resType = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(typePhone);                
				        String title = peopleName+"\n"+getString(resType)+": "+numPhone;
				        dbdata.add(numPhone);
						data.add(title);
				    } while (phones.moveToNext());
				}
				phones.close();
			} while(c.moveToNext());
		}catch(Exception e){
			e.printStackTrace();
		}
        
		// Multiple-choice mode lets several rows be checked; the save handler reads them by
		// position.
		groupListView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,data));
		groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        cb = (CheckBox)findViewById(R.id.CheckBox01);
        et = (EditText)findViewById(R.id.EditText01);
        saveButton = (Button)findViewById(R.id.Button01);
        deleteButton = (Button)findViewById(R.id.Button02);
        Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if(b != null && b.getBoolean("update"))
		{
			updateFlag = true;
			oldname = b.getString("name");
			// This local cursor hides the field c; each of its rows holds one stored phone of the
			// group.
			Cursor c = groupDb.getGroupByName(oldname);
			et.setText(oldname);
			do{
				String phone = c.getString(c.getColumnIndexOrThrow(GroupDbAdapter.PHONE));
				// A stored number is checked only if it exactly matches a listed contact number;
				// indexOf finds the first such row, so a number listed twice checks only its first
				// row.
				if(dbdata.contains(phone))
				{
					int pos = dbdata.indexOf(phone);
					groupListView.setItemChecked(pos, true);
				}
			}while(c.moveToNext());
			c.close();
			deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			updateFlag = false;
			deleteButton.setVisibility(View.GONE);
		}
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
	        	String name = et.getText().toString();
	        	if(name == null || name.trim().equals(""))
	        	{
	        		Toast.makeText(AddGroupActivity.this, "Please enter the group name.", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	
	        	// Example: editing "Work" and saving it as "Work" passes because the name is
	        	// unchanged, but renaming it to an existing "Home", or creating a new "Home", is
	        	// refused.
	        	if(groupDb.isExist(name)&&(updateFlag==false||(updateFlag==true&&!name.equals(oldname))))
	        	{
	        		Toast.makeText(AddGroupActivity.this, "The group name already exists.", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	boolean isValid = false;
	        	for(int i = 0;i < data.size();i++)
	        	{
	        		if(groupListView.isItemChecked(i))
	        		{
	        			isValid = true;
	        			break;
	        		}
	        	}
	        	if(isValid == false)
	        	{
	        		Toast.makeText(AddGroupActivity.this, "Please select at least one number.", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	// In update mode the old rows are removed first so the group is rewritten from the
	        	// current selection, which also covers a rename.
	        	if(updateFlag==true)
	        	{
	        		groupDb.deleteGroupByName(oldname);
	        	}
	        	for(int i = 0;i < data.size();i++)
	        	{
	        		if(groupListView.isItemChecked(i))
	        		{
	        			// One row per checked number, all under the name now entered.
	        			groupDb.addGroup(name, dbdata.get(i));
	        		}
	        	}
	        	Toast.makeText(AddGroupActivity.this, "Success", Toast.LENGTH_SHORT).show();
	        	finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
        		showDialog(DELETE_DIALOG);
            }
        });
        // Checking or unchecking the box sets every row of the list to the same state.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if (isChecked)
            	{
            		for(int i = 0;i < data.size();i++)
                    {
    					groupListView.setItemChecked(i, true);
                    }
            	}
            	else
            	{
            		for(int i = 0;i < data.size();i++)
                    {
    					groupListView.setItemChecked(i, false);
                    }
            	}
				
			}
        });
    }

    @Override
    protected void onDestroy() {
        groupDb.close();
        super.onDestroy();
    }
}
