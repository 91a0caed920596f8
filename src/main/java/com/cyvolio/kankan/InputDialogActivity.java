/*
 * Shows a small untitled dialog that collects either an IPv4 address or a password, chosen by the
 * caller's "type" int extra, with its heading taken from the "title" extra. OK checks the text for
 * that type and, when it passes, sends it back under "inputDialogValue" along with the type.
 * Cancel sends back the literal "NULL" the same way, so callers tell a cancel from real input by
 * the value.
 */
package com.cyvolio.kankan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputDialogActivity extends Activity {

	/**
	 * Returned as the result code for both OK and Cancel, so onActivityResult receives it in place
	 * of RESULT_OK.
	 */
	public static final int RESULT_CODE = 1234;
	public static final int IP_INPUT = 1;
	public static final int PASSWORD_INPUT = 2;
	
	private EditText mInputText;
	private TextView mTextView;
	private Button mOk, mCancle;
	/**
	 * Copied from the "type" extra and 0 when that extra is absent, in which case OK falls to the
	 * default branch and does nothing.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_dialog);
		initWidget();
	}
	
	private boolean match(String ipStr) {
		Pattern p = Pattern.compile(
				"\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
				"((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
				"((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
				"((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
		Matcher m = p.matcher(ipStr);
		if (m.matches()) {
			return true;
		}
		Toast.makeText(InputDialogActivity.this, 
				getResources().getString(R.string.lanvideo_ip_wrong_format),
				Toast.LENGTH_SHORT).show();
		return false;
	}
	
	private void hideSoftInputWindow(IBinder token) {
		InputMethodManager imm = 
			(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}
	
	private void initWidget() {
		mInputText = (EditText) findViewById(R.id.input);
		mTextView = (TextView) findViewById(R.id.dialogTitle);
		mOk = (Button) findViewById(R.id.ok);
		mCancle = (Button) findViewById(R.id.cancel);
		// Get the Extras that were delivered with this Intent.
		final Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		String title = intent.getStringExtra("title");
		mTextView.setText(title);
		
		if (IP_INPUT == type) {
			// The phone keypad keeps digits and the dot within easy reach.
			mInputText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		mOk.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				final Intent intent = new Intent();
				
				switch (type) {
				case IP_INPUT:
					String input = mInputText.getText().toString();
					if (match(input)) {
						hideSoftInputWindow(mInputText.getWindowToken());
						intent.putExtra("type", IP_INPUT);
						intent.putExtra("inputDialogValue", input);
						setResult(RESULT_CODE, intent);
						InputDialogActivity.this.finish();
					} else {
						// Clears the rejected address so the user types it again.
						mInputText.setText("");
					}
					break;
				case PASSWORD_INPUT:
					String pwInput = mInputText.getText().toString();
					// Whitespace-only input counts as empty, but an accepted password is returned
					// untrimmed.
					if ("".equals(pwInput.trim())) {
						Toast.makeText(InputDialogActivity.this, 
								getResources().
								getString(R.string.lanvideo_null_password),
								Toast.LENGTH_SHORT).show();
					} else {
						intent.putExtra("type", PASSWORD_INPUT);
						intent.putExtra("inputDialogValue", pwInput);
						setResult(RESULT_CODE, intent);
						InputDialogActivity.this.finish();
					}
					break;
				default:
					break;
				}
			}
		});
		
		mCancle.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				final Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("inputDialogValue", "NULL");
				setResult(RESULT_CODE, intent);
				InputDialogActivity.this.finish();
				// Hides the keyboard here as well, as OK does for an accepted address.
				hideSoftInputWindow(mInputText.getWindowToken());
			}
		});
		
	}
}
