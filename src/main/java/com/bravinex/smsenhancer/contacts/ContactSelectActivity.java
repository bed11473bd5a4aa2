/*
 * Lets the user pick contact phone numbers and saved groups on two tabs, then returns the picks to
 * the calling activity as a string list. onCreate first reads every contact's phones into two
 * parallel lists, one for display and one for values. It then loads the group names through
 * GroupDbAdapter and wires a confirm button that builds "name<phone>" entries and finishes with
 * RESULT_OK. A checkbox checks or unchecks every row on the current tab. onRestart reloads the
 * group names, and onDestroy closes the group database that onCreate opened. Two static helpers
 * turn such entries back into bare numbers and look up a contact name by number.
 */
package com.bravinex.smsenhancer.contacts;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;

import com.bravinex.smsenhancer.MainActivity;
import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.bulk.GroupListActivity;
import com.bravinex.smsenhancer.database.GroupDbAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactSelectActivity extends TabActivity {
	private ListView contactListView;
	private ListView groupListView;
	/**
	 * data and dbdata are filled together, so index i in both refers to the same contact phone
	 * row. data holds the text shown at row i of contactListView, and dbdata holds the matching
	 * "name<number>" value that the confirm button returns.
	 */
	private ArrayList<String> data;
	private ArrayList<String> dbdata;
	private ArrayList<String> groupNames;
	private CheckBox cb;
	/**
	 * Reused for the group-name queries in both onCreate and onRestart.
	 */
	private Cursor cursor = null;
	private GroupDbAdapter groupDb;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<String> resultArr ;
	public static final String RESULT_NAME="contacts";
	private TabHost tabHost;
	public static final int MANAGE_GROUP= Menu.FIRST;
	/* 初始化选项菜单 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    		menu.add(Menu.NONE, MANAGE_GROUP, Menu.NONE, "Manage groups");
        return true;
    }

    /* 选择选项 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case MANAGE_GROUP:
           go2manage();
        	break;
        }
        return false;
    }   
    private void go2manage()
    {
        Intent intent = new Intent(this,GroupListActivity.class);
        this.startActivity(intent);
    }
    /**
     * Scans every phone row and compares numbers with dashes removed, so "555-1234" matches
     * "5551234". On the first match it queries Contacts for that contact's display name. Returns
     * null if no row matches.
     */
    public static String getNameByPhone(android.content.Context context, String phone) {
    	Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
    	if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                if(phoneNumber.replace("-", "").equals(phone.replace("-", ""))){
                	long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                	Uri uri = ContactsContract.Contacts.CONTENT_URI;
                	Cursor c=context.getContentResolver().query(uri, new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.Contacts._ID + "=" + id, null, null);
                	// If the matched contact has no name row, the scan goes on to the remaining
                	// phone rows.
                	if( c.getCount() > 0){
                		c.moveToFirst();
                		String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                		c.close();
                		cursor.close();
                		return name;
	                }
                	c.close();
                }
            } while (cursor.moveToNext());
        }
    	cursor.close();
    	return null;
    }
    /**
     * Strips every ">" and then splits on PHONE_SPLIT_WORD, which String.split treats as a regex.
     * Each piece keeps only the text after its first "<" and loses its dashes, so "Ann<555-1234>"
     * yields "5551234". In a group entry only the first piece carries the "Team<" prefix, so every
     * piece still yields a bare number.
     */
    public static String[] getPhonesFromEditText(String phonesText)
    {
        HashSet<String> hs = new HashSet<String>() ;
        String[] t = phonesText.replace(">", "").split(MainActivity.PHONE_SPLIT_WORD);
        for(int i = 0; i < t.length; i++)  
        {  
        		String phone = t[i].trim();
        		if(phone.contains("<")){
        			int tmpPos = phone.indexOf("<");  
            		phone = phone.substring(tmpPos+1,phone.length());
        		}
        		hs.add(phone.replace("-", ""));
        } 
        // The HashSet drops duplicate numbers, and the array follows the set's iteration order,
        // not the input order.
        String[] result = new String[hs.size()];
        int count = 0;
        for(String element : hs){
        	result[count] = element;
            count++;
        }
        return result;
    }
    private Cursor c = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle("Contacts");
		tabHost = getTabHost();       
        // The layout is inflated into the tab content first, so both ListView ids exist before
        // addTab refers to them.
        LayoutInflater.from(this).inflate(R.layout.contact_select, tabHost.getTabContentView(), true);
        tabHost.addTab(tabHost.newTabSpec("Contacts").setIndicator("Contacts").setContent(R.id.ListView01));  
        tabHost.addTab(tabHost.newTabSpec("Groups").setIndicator("Groups").setContent(R.id.ListView02));
        
		contactListView = (ListView) findViewById(R.id.ListView01);
		groupListView = (ListView) findViewById(R.id.ListView02);
        data = new ArrayList<String>();
        dbdata = new ArrayList<String>();
        groupNames = new ArrayList<String>(); 
        
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
		try{
	        // managedQuery ties this cursor to the activity lifecycle, so it is not closed here.
	        // If there are no contacts, the read at position -1 throws, and the catch below leaves
	        // the list empty.
	        c = managedQuery(uri, null, null, null, null);
	        c.moveToFirst();
			do{
				String peopleName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				int contactId=c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
				// Each phone row becomes its own list entry, so a contact with two numbers appears
				// twice.
				Cursor phonesCursor=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						null, 
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null); 
                   if (phonesCursor.getCount() > 0) {
                	   phonesCursor.moveToFirst();
                      do{
                    	  int typePhone = phonesCursor.getInt(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));
                    	  String  numPhone = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    	  // Turns the phone type code into a label string. For example, a mobile
                    	  // number gives the title "Ann\nMobile: 555-1234" and the value
                    	  // "Ann<555-1234>".
                    	  int restype=ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(typePhone);
                    	  String title=peopleName+"\n"+getString(restype)+": "+numPhone;
                    	  String vDataItem=peopleName+"<"+numPhone+">";
                    	  dbdata.add(vDataItem);
                    	  data.add(title);
                      }while(phonesCursor.moveToNext()); 
                   }  
                   phonesCursor.close();
			}while(c.moveToNext()); 
		}catch (Exception e) { e.printStackTrace(); }  
		contactListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, data));
		contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
		// Stays open until onDestroy, because the confirm button and onRestart both query it
		// later.
		groupDb = new GroupDbAdapter(this);groupDb.open();
        try {
	        	cursor = groupDb.getAllGroupNames();
	        	// getAllGroupNames returns a distinct, name-sorted cursor that is already on its
	        	// first row, so the loop reads before it calls moveToNext.
	        	if( cursor.getCount() > 0){
		        	do{
		    			String name = cursor.getString(cursor.getColumnIndexOrThrow(GroupDbAdapter.NAME));
		    			groupNames.add(name);
		        	}while(cursor.moveToNext());
	        	}
	        	cursor.close();
	        	mAdapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_list_item_multiple_choice,
	                groupNames);
	        	groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	            groupListView.setAdapter(mAdapter);
	        }catch (Exception e) {
				e.printStackTrace();
			}    
        
        resultArr = new ArrayList<String>();
        final Button button = (Button) findViewById(R.id.Button01);
        button.setOnClickListener(new Button.OnClickListener() { 
        	public void onClick(View v) {
        		// Cleared on each click, so pressing the button twice does not repeat entries.
        		resultArr.clear();
        		for (int i=0;i<data.size();i++){
        			if(contactListView.isItemChecked(i)){
        				// Reads dbdata with the index it checked in contactListView, which relies
        				// on the parallel order set up in onCreate.
        				resultArr.add(dbdata.get(i));
        			}
        		}
        		for(int i = 0; i < groupNames.size(); i++)   
    	        {      
    	            if(groupListView.isItemChecked(i)){
	            		String name = groupNames.get(i);
	            		StringBuffer sb = new StringBuffer();
	            		sb.append(name);
	            		sb.append("<");
	            		// getGroupByName returns the cursor already on its first row, so the
	            		// do-while reads that row before it advances.
	            		Cursor c = groupDb.getGroupByName(name);
	            		do{
	            			String phone = c.getString(c.getColumnIndexOrThrow(GroupDbAdapter.PHONE));
	            			if(phone != null && !phone.trim().equals("")){
	            				// Until a phone has been added, sb holds only "name<", which is
	            				// name.length()+1 characters. The separator therefore goes only
	            				// before the second and later phones, giving "Team<111" +
	            				// PHONE_SPLIT_WORD + " 222>".
	            				if(sb.length() > name.length() + 1){
	            					sb.append(MainActivity.PHONE_SPLIT_WORD + " ");
	            				}
	            				sb.append(phone);
	            			}
	            		}while(c.moveToNext());
	            		c.close();
	            		sb.append(">");
	            		resultArr.add(sb.toString());   
    	            }
    	        } 
        		
        		 // The caller reads the list back under RESULT_NAME. Contact entries and group
        		 // entries share the same angle-bracket form, so getPhonesFromEditText can parse
        		 // both.
        		 Intent intent = new Intent();    
                 intent.putStringArrayListExtra(RESULT_NAME,resultArr);          
                 setResult(Activity.RESULT_OK,intent);  
                 finish();  
	        }
        });
        cb = (CheckBox)findViewById(R.id.CheckBox01);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Tab 0 is Contacts because it was the first tab added in onCreate.
				if(tabHost.getCurrentTab()==0){//当前页为通讯录
					if(isChecked){
						for(int i = 0; i < data.size(); i++)  
				        {   
							contactListView.setItemChecked(i, true);
				        }
					}else{
						for(int i = 0; i < data.size(); i++)  
				        {   
							contactListView.setItemChecked(i, false);
				        }
					}
				}else{
					if(isChecked){
						for(int i = 0; i < groupNames.size(); i++)  
				        {   
							groupListView.setItemChecked(i, true);
				        }
					}else{
						for(int i = 0; i < groupNames.size(); i++)  
				        {   
							groupListView.setItemChecked(i, false);
				        }
					}
				}
			}
        	
        });
	}
    @Override
    public void onRestart(){
    	// This runs when the activity comes back to the foreground, for example after
    	// GroupListActivity opened from the menu, where the groups may have changed.
    	super.onRestart();
    	// groupNames is the adapter's backing list, so refilling it in place and calling
    	// notifyDataSetChanged updates the view.
    	groupNames.clear();
    	cursor = groupDb.getAllGroupNames();
    	if( cursor.getCount() > 0){
        	do{
    			String name = cursor.getString(cursor.getColumnIndexOrThrow(GroupDbAdapter.NAME));
    			groupNames.add(name);
        	}while(cursor.moveToNext());
    	}
    	cursor.close();
    	mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
    	// Closes the helper opened in onCreate, which the click handler and onRestart used while
    	// the activity lived.
    	groupDb.close();
    	super.onDestroy();
    }
}
