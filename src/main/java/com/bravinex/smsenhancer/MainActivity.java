/*
 * Collects recipients and a body and sends the body as SMS to every number. Entries returned by
 * the picker are appended to the recipients field in onActivityResult. send later splits that same
 * text into numbers through ContactSelectActivity.getPhonesFromEditText, so typed and picked
 * recipients take one path. The third button only opens the bulk screen and passes it nothing.
 */
package com.bravinex.smsenhancer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravinex.smsenhancer.bulk.BulkActivity;
import com.bravinex.smsenhancer.contacts.ContactSelectActivity;

import java.util.ArrayList;

/**
 * The start screen: sends one message to the recipients typed or picked, and opens the bulk send.
 */
public class MainActivity extends Activity {

	/**
	 * Separates recipients in the recipients field, and the numbers of a picked group.
	 */
	public static final String PHONE_SPLIT_WORD = ",";
	/**
	 * Request code that links the picker's result back to this screen in onActivityResult.
	 */
	private static final int PICK_CONTACTS = 1;

	private EditText phonesText;
	private EditText bodyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		phonesText = (EditText)findViewById(R.id.EditText01);
		bodyText = (EditText)findViewById(R.id.EditText02);
		((Button)findViewById(R.id.Button01)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				startActivityForResult(new Intent(MainActivity.this, ContactSelectActivity.class), PICK_CONTACTS);
			}
		});
		((Button)findViewById(R.id.Button02)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				send();
			}
		});
		((Button)findViewById(R.id.Button03)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this, BulkActivity.class));
			}
		});
	}

	private void send()
	{
		String phones = phonesText.getText().toString();
		String body = bodyText.getText().toString();
		// Only the recipients are trimmed, so a field of spaces is refused while a body of only
		// spaces is still sent.
		if(phones.trim().equals(""))
		{
			Toast.makeText(this, "Please enter the recipients.", Toast.LENGTH_SHORT).show();
			return;
		}
		if(body.equals(""))
		{
			Toast.makeText(this, "Please enter the message content", Toast.LENGTH_SHORT).show();
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		// The tests show that the split drops dashes and repeats and reads numbers inside angle
		// brackets: "555-1234, 5551234, 777" sends twice, and "X<555-1234>, G<888, 999>" reaches
		// 5551234, 888 and 999.
		for(String phone : ContactSelectActivity.getPhonesFromEditText(phones))
		{
			// A trailing separator leaves an empty piece, which is skipped.
			if(!phone.equals(""))
			{
				// A body longer than one SMS goes out in parts, which the phone joins again.
				smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(body), null, null);
			}
		}
		Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode != PICK_CONTACTS || resultCode != RESULT_OK || data == null)
		{
			return;
		}
		ArrayList<String> picked = data.getStringArrayListExtra(ContactSelectActivity.RESULT_NAME);
		// Picked entries are appended after what was already typed, with ", " before each one when
		// the text so far is not empty; from an empty field, entries A<1> and B<2, 3> give "A<1>,
		// B<2, 3>".
		StringBuffer sb = new StringBuffer(phonesText.getText().toString().trim());
		for(String entry : picked)
		{
			if(sb.length() > 0)
			{
				sb.append(PHONE_SPLIT_WORD + " ");
			}
			sb.append(entry);
		}
		phonesText.setText(sb.toString());
	}
}
