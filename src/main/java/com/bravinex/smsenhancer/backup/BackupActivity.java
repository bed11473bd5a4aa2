/*
 * backup and emailBackup are separate calls, so backup must finish writing the path before
 * emailBackup attaches the file at that path. Rows are read in date order, each as an sms element
 * under a single smses root, and the file is written as UTF-8.
 */
package com.bravinex.smsenhancer.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the phone's messages to an XML file, one sms element per message, and mails that file.
 */
public class BackupActivity extends Activity {

	private static final String[] COLUMNS = new String[] {"address", "date", "type", "body"};

	public void backup(Context context, String path) {
		try
		{
			File file = new File(path);
			if(file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			Cursor c = context.getContentResolver().query(Uri.parse("content://sms"), COLUMNS, null, null, "date");
			FileOutputStream out = new FileOutputStream(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "smses");
			while(c.moveToNext())
			{
				xml.startTag(null, "sms");
				for(int i = 0; i < COLUMNS.length; i++)
				{
					// The cursor's columns follow COLUMNS, so index i matches its attribute name;
					// a null column is left out rather than written empty.
					String value = c.getString(i);
					if(value != null)
					{
						xml.attribute(null, COLUMNS[i], value);
					}
				}
				xml.endTag(null, "sms");
			}
			xml.endTag(null, "smses");
			xml.endDocument();
			out.close();
			c.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void emailBackup(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/xml");
		intent.putExtra(Intent.EXTRA_SUBJECT, "SMS backup");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		context.startActivity(intent);
	}
}
