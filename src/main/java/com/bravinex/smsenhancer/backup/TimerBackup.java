/*
 * Runs the backups chosen by the flags that BackupAlarm passes in, using a BackupActivity
 * instance, then finishes without showing anything.
 */
package com.bravinex.smsenhancer.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TimerBackup extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		Bundle b = intent.getExtras();
		boolean type1 = b.getBoolean("type1");
        boolean type2 = b.getBoolean("type2");
        boolean type3 = b.getBoolean("type3");
        String path1 = b.getString("path1");
        String path2 = b.getString("path2");
		BackupActivity ba = new BackupActivity();
		if(type2)
		{
			ba.backup(this,path2);
		}
		if(type3)
		{
			ba.backup(this,path1);
			ba.emailBackup(this,path1);
		}
		// type1 backs up path1 only when type3 is false; with both set, path1 is backed up once
		// and emailed through the type3 branch.
		if(type3==false)
		{
			if(type1)
			{
				ba.backup(this,path1);
			}
		}
		finish();
	}

}
