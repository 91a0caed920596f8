/*
 * Runs the member login screen: the user enters an account and password, and the pair is sent to
 * the bound service through memberLogin. The reply arrives as message 3000 on mLoginHandler, which
 * is registered with the service in onServiceRegistered. On result 0 the reply bundle is returned
 * to the caller with RESULT_CODE_LOGIN and the screen closes. Otherwise the error text is shown
 * and the password is cleared. The account field can be prefilled from the launching intent, and
 * the clear button is visible only while the account holds non-blank text.
 */
package com.cyvolio.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyvolio.kankan.exceptions.ExceptionHandler;
import com.cyvolio.kankan.lanvideo.ConnHelper;
import com.cyvolio.kankan.util.Util;

/***
 * <b>功能：</b>用户登录窗口<br>
 */
public class UserLoginActivity extends KankanActivity implements View.OnClickListener{
	
	/**
	 * Key under which the whole login reply bundle is put into the result intent.
	 */
	public static final String DATA_LOGIN_CALLBACK = "login_callback_data";
	/**
	 * Result code set only after a successful login, so callers can tell success apart from a
	 * plain back exit.
	 */
	public static final int RESULT_CODE_LOGIN = 1011;
	
	Button mBtnBack;
	Button mBtnLogin;
	EditText mEditTextAccount;
	EditText mEditTextPassword;
	ImageButton mClearClearInputText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_page);
		initWidget();
	}
	
	private void initWidget() {
		mClearClearInputText = (ImageButton) findViewById(R.id.btn_user_account_delete);
		mClearClearInputText.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.btn_login_back);
		mBtnBack.setOnClickListener(this);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		mEditTextAccount = (EditText) findViewById(R.id.et_login_account);
		mEditTextAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//输入框不为空时显示“X”，否则隐藏
				if (!"".equals(s.toString().trim())) {
					mClearClearInputText.setVisibility(View.VISIBLE);
				} else {
					mClearClearInputText.setVisibility(View.GONE);
				}
			}
		});
		mEditTextPassword = (EditText) findViewById(R.id.et_login_password);
		
		// Setting the prefilled text fires the watcher above, so the clear button becomes visible
		// at once.
		final String historyAccount = this.getIntent().getStringExtra("username_in_number");

		if (historyAccount != null)
			mEditTextAccount.setText(historyAccount);
	}

	private void login() {
		
		// Both values are trimmed, so leading or trailing spaces in the password are never sent.
		String account = mEditTextAccount.getText().toString().trim();
		String password = mEditTextPassword.getText().toString().trim();

		// Either field blank shows a toast and sends nothing.
		if ("".equals(account) || "".equals(password)) {
			
			ExceptionHandler.showToast(this,
					getResources().getString(R.string.member_account_not_allowed_null));
			
		} else {
			
			Util.setSoftInputWindow(mEditTextPassword, true, this);
			
			// Until the service is bound, a login click does nothing at all: no request is sent
			// and no tip is shown.
			if (mService != null) {
				mService.memberLogin(account, password);
				// This progress tip stays up until message 3000 arrives or onPause closes it.
				ConnHelper.showConnTip(UserLoginActivity.this, getResources()
						.getString(R.string.member_logining));
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen removes the tip; a reply that arrives later still runs mLoginHandler.
		ConnHelper.closeConnTip();
	}

	@Override
	protected void onServiceRegistered() {
		// Login replies reach this screen only once this listener is set, which is why login()
		// checks mService.
		mService.setListener(mLoginHandler);
	}

	@Override
	protected void onServiceUnregistered() {
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_login_back:
			Util.setSoftInputWindow(mEditTextPassword, true, this);
			finish();
			break;
			
		case R.id.btn_user_account_delete:
			mEditTextAccount.setText("");
			break;
			
		case R.id.btn_login:
			login();
			break;
			
		default:
			break;
		}
	}
	
	private Handler mLoginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			// 登录结果
			case 3000:
				
				ConnHelper.closeConnTip();
				Bundle data = msg.getData();
				// Bundle.getInt gives 0 when "result" is absent, and that value takes the success
				// branch.
				final int mResult = data.getInt("result");
				final String mErrInfo = data.getString("error_info");
				
				if (mResult == 0) {
					
					Intent intent = new Intent();
					// The full reply, including result and error_info, is handed back to the
					// caller.
					intent.putExtra(DATA_LOGIN_CALLBACK, data);
					setResult(RESULT_CODE_LOGIN,intent);
					finish();
					
				} else {
					
					ExceptionHandler.showToast(UserLoginActivity.this,mErrInfo);
					Util.setSoftInputWindow(mEditTextPassword, false, UserLoginActivity.this);
					// Only the password is cleared on failure; the account stays for another try.
					mEditTextPassword.setText("");
					
				}
				break;

			default:
				break;
			}
		}
	};
	
	
}
