/*
 * Lists each logged bulk message with its send time and a one-line preview, read from
 * GroupLogDbAdapter into a list of maps that a SimpleAdapter shows. Tapping a row opens
 * BulkActivity in log mode with that entry's full body, groups, date and id. onRestart reloads the
 * list, so entries deleted there are gone on return.
 */
package com.bravinex.smsenhancer.bulk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.database.GroupLogDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulkLogActivity extends Activity {
	
	private ListView listView;
	private List<Map<String, String>> data;
	private SimpleAdapter madapter;
	private GroupLogDbAdapter logDb;
	/**
	 * Maximum number of characters kept in a preview.
	 */
	private final int SUB_LENGTH = 35;
	
	public BulkLogActivity()
	{
		data = new ArrayList<Map<String, String>>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		listView = (ListView) findViewById(R.id.ListView01);
		logDb = new GroupLogDbAdapter(this);
		logDb.open();
		getData();
		madapter = new SimpleAdapter(
			this,
            data,
            android.R.layout.simple_list_item_2,
            new String[] { "date", "showbody" },
            new int[] { android.R.id.text1, android.R.id.text2 }
		);
		listView.setAdapter(madapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
				int pos, long id) {
				Intent intent = new Intent(BulkLogActivity.this,
						BulkActivity.class);
				intent.putExtra("log", true);
				Map<String, String> item = (Map<String, String>) parent
						.getItemAtPosition(pos);
				intent.putExtra("date", item.get("date"));
				intent.putExtra("body", item.get("body"));
				intent.putExtra("groups", item.get("groups"));
				intent.putExtra("id", item.get("id"));
				startActivity(intent);
			}
		});
	}
	
	private void getData()
	{
		try
		{
			Cursor c = logDb.getAllGroupLog();
			do
			{
				Map<String, String> item = new HashMap<String, String>();
				// Formats the stored millisecond time as weekday, day, month name, year and
				// 24-hour time.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
				Date date = new Date(c.getLong(c.getColumnIndexOrThrow(GroupLogDbAdapter.DATE)));
				String time = sdf.format(date);
				long id = c.getLong(c.getColumnIndexOrThrow(GroupLogDbAdapter.ID));
				String body = c.getString(c.getColumnIndexOrThrow(GroupLogDbAdapter.SMS_BODY));
				String groups = c.getString(c.getColumnIndexOrThrow(GroupLogDbAdapter.GROUP_NAME));
				// The preview keeps at most 35 characters, then only the text before the first
				// newline, and adds " ..." if either cut happened. Example: a 50-character body
				// with a newline at index 10 becomes its first 10 characters plus " ...".
				String showbody = body;
				boolean cut = false;
				if(body != null && body.length() > SUB_LENGTH)
			    {
					showbody = body.substring(0, SUB_LENGTH);
			    	cut = true;
			    }
			    if(showbody.contains("\n"))
			    {
			    	showbody = showbody.substring(0, showbody.indexOf("\n"));
			    	cut = true;
			    }
			    if(cut)
			    {
			    	showbody = showbody+" ...";
			    }
				// The id is stored as a string because the map holds strings; BulkActivity parses
				// it back.
				item.put("id", Long.toString(id));
				item.put("date", time);
				item.put("body", body);
				item.put("showbody", showbody);
				item.put("groups", groups);
				data.add(item);
			}while(c.moveToNext());
			c.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		// Clearing the list the adapter uses before getData keeps old rows from appearing twice.
		data.clear();
		getData();
		madapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		logDb.close();
		super.onDestroy();
	}
}
