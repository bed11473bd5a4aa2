/*
 * Keeps one GroupDbAdapter open from onCreate to onDestroy and fills a list of names from it.
 * Editing passes "update" and the tapped name to the editor, while creating passes no extras. The
 * editor changes the store while this screen is stopped, so onRestart reloads the list.
 */
package com.bravinex.smsenhancer.bulk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravinex.smsenhancer.R;
import com.bravinex.smsenhancer.database.GroupDbAdapter;

import java.util.ArrayList;

/**
 * Lists each group name once. Tapping one opens AddGroupActivity to edit it; the menu's
 * "Add group" opens it to create one.
 */
public class GroupListActivity extends Activity {

	/**
	 * Menu item id for creating a group; the tests click the item through this constant.
	 */
	public static final int ADD_GROUP = Menu.FIRST;

	private ListView listView;
	private ArrayList<String> data;
	private ArrayAdapter<String> mAdapter;
	private GroupDbAdapter groupDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		listView = (ListView) findViewById(R.id.ListView01);
		groupDb = new GroupDbAdapter(this);
		groupDb.open();
		data = new ArrayList<String>();
		getData();
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Intent intent = new Intent(GroupListActivity.this, AddGroupActivity.class);
				intent.putExtra("update", true);
				// The name is taken from data at the tapped position, which lines up with the rows
				// because the adapter shows this same list.
				intent.putExtra("name", data.get(pos));
				startActivity(intent);
			}
		});
	}

	private void getData()
	{
		Cursor cursor = groupDb.getAllGroupNames();
		// The loop reads the current row before it moves, so it relies on getAllGroupNames
		// returning a cursor already on its first row; an empty cursor adds nothing.
		if(cursor.getCount()>0)
		{
			do{
				data.add(cursor.getString(cursor.getColumnIndexOrThrow(GroupDbAdapter.NAME)));
			}while(cursor.moveToNext());
		}
		cursor.close();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ADD_GROUP, 0, "Add group");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId()){
			case ADD_GROUP:
				startActivity(new Intent(this, AddGroupActivity.class));
				break;
		}
		return false;
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		// The adapter holds this same list, so groups added, renamed or deleted show on return.
		data.clear();
		getData();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		groupDb.close();
		super.onDestroy();
	}
}
