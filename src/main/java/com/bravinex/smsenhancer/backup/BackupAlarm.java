/*
 * Receives a broadcast carrying three boolean flags and two paths, and passes them on as extras to
 * a TimerBackup activity, which runs the backups.
 */
package com.bravinex.smsenhancer.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BackupAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bun = intent.getExtras();
		boolean type1 = bun.getBoolean("type1");
		boolean type2 = bun.getBoolean("type2");
		boolean type3 = bun.getBoolean("type3");
		String path1 = bun.getString("path1");
		String path2 = bun.getString("path2");
		Intent i = new Intent(context, TimerBackup.class);
        Bundle bundleRet = new Bundle();
        bundleRet.putString("STR_CALLER", "");
        i.putExtras(bundleRet);
        i.putExtra("type1", type1);
        i.putExtra("type2", type2);
        i.putExtra("type3", type3);
        i.putExtra("path1", path1);
        i.putExtra("path2", path2);
        // A broadcast receiver is not an activity, so starting an activity from its context needs
        // a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}

}
