/*
 * Drives phone-number sign-up in two steps. First, sendSmsCode validates the number and asks
 * RegisterManager for an SMS code; on success a 60-second countdown on the send button blocks
 * resending. Then submitRegister validates all fields into the phone, password and code fields and
 * calls smsRegister. Results come back through the SmsRegisterCallback methods, and a result of
 * 200 starts a UserManager login with the same phone and password. loginListener, added in
 * onCreate and removed in onDestroy, moves the shared progress dialog through that login and
 * finishes the activity when it ends.
 */
package com.alnolia.phone.login.regisgter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.KankanToolbarBaseMenuFragment;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.tab.my.MyInfoEditActivity;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.kankan.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机注册界面
 */
@SuppressLint("SimpleDateFormat")
public class SmsRegisterFragment extends KankanToolbarBaseMenuFragment implements View.OnClickListener, RegisterManager.SmsRegisterCallback {

	private EditText phoneInput;
	private EditText passwordInput;
	private TextView protocolView;
	private EditText codeInput;
	private Button submitButton;
	private ProgressDialog progressDialog;
	private View passwordClearView;
	private View phoneClearView;
	/**
	 * Menu item id for the switch to email sign-up, also used as the item's order.
	 */
	private final int switchMenuId = 4096;

	/**
	 * Filled by validateInput, and phone also by sendSmsCode. They are read later by doRegister
	 * and onRegisterResult, so they hold the values of the last validated submit.
	 */
	private String phone;
	private String password;
	private String code;
	/**
	 * Seconds left before the code can be resent; startCountdown resets it to 60 and each tick
	 * lowers it by one.
	 */
	private int countdown = 60;
	private Button sendCodeButton;
	/**
	 * Bound to the main looper so the countdown ticks can update the send button.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Each run lowers countdown by one and shows the seconds left, then re-posts itself a second
	 * later until it reaches 0. At 0 the button shows the resend text and is enabled again.
	 * Starting from 60, the first tick after one second shows 59, and the sixtieth tick, sixty
	 * seconds in, re-enables the button. If the fragment is no longer added, a tick does nothing
	 * and is not re-posted, which ends the countdown.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (isAdded()) {
				countdown--;
				sendCodeButton.setText(countdown + "秒");
				if (countdown <= 0) {
					sendCodeButton.setText("重新发送 ");
					sendCodeButton.setEnabled(true);
					handler.removeCallbacks(countdownTask);
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	/**
	 * Registers for SMS results and login events; onDestroy undoes both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (RegisterManager.getInstance() != null) {
			RegisterManager.getInstance().setSmsCallback(this);
		}
		if (UserManager.getInstance() != null) {
			UserManager.getInstance().addLoginListener(loginListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sms_register_fragment, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("手机注册");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, switchMenuId, switchMenuId, "邮箱注册").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsumed = false;

		switch (item.getItemId()) {
		case switchMenuId:
			replaceFragment(MailRegisterFragment.class, null);
			isConsumed = true;
			break;
		default:
			isConsumed = super.onOptionsItemSelected(item);
			break;
		}
		return isConsumed;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (RegisterManager.getInstance() != null) {
			RegisterManager.getInstance().clearSmsCallback(this);
		}
		if (UserManager.getInstance() != null) {
			UserManager.getInstance().removeLoginListener(loginListener);
		}
	}

	private void initViews(View rootView) {
		submitButton = (Button) rootView.findViewById(R.id.sms_register_submit);
		phoneInput = (EditText) rootView.findViewById(R.id.sms_register_account);
		passwordInput = (EditText) rootView.findViewById(R.id.sms_register_password);
		phoneClearView = rootView.findViewById(R.id.sms_register_account_cancel_iv);
		passwordClearView = rootView.findViewById(R.id.sms_register_psw_cancel_iv);
		protocolView = (TextView) rootView.findViewById(R.id.sms_register_tv_protocol);
		codeInput = (EditText) rootView.findViewById(R.id.sms_register_verify_text);
		sendCodeButton = (Button) rootView.findViewById(R.id.sms_time_tips);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在注册...");
		// Cancelling the dialog with back closes the whole activity; touches outside the dialog do
		// not cancel it.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.anim.progress_drawable_animation));
		submitButton.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		phoneClearView.setOnClickListener(this);
		passwordClearView.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		addTextWatchers();
	}

	/**
	 * Checks run in order and stop at the first failure: empty number, bad format, then no
	 * network. The network check is skipped when NetworkTipHelper reports it was released, so the
	 * request still goes out.
	 */
	private void sendSmsCode() {
		hideKeyboard();
		phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast("请输入手机号", Toast.LENGTH_SHORT);
		} else if (!isValidPhone(phone)) {
			ToastUtil.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
		} else if (!NetworkTipHelper.isReleased() && !NetworkTipHelper.getInstance().isNetworkAvailable()) {
			ToastUtil.showToast("没有可用网络", Toast.LENGTH_SHORT);
		} else {
			RegisterManager.getInstance().sendSmsCode(phone, 1);
		}
	}

	/**
	 * The button is disabled at once, but its text only changes on the first tick one second
	 * later.
	 */
	private void startCountdown() {
		countdown = 60;
		sendCodeButton.setEnabled(false);
		handler.postDelayed(countdownTask, 1000);
	}

	/**
	 * Accepts exactly 11 digits starting with 1 and then 3, 5, 7 or 8. "13800000000" matches;
	 * "12800000000" and any 10-digit number do not.
	 */
	private boolean isValidPhone(String src) {
		Pattern p = Pattern.compile("^[1][3578][0-9]{9}$");
		Matcher m = p.matcher(src);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_register_account_cancel_iv:
			phoneInput.setText("");
			break;

		case R.id.sms_register_psw_cancel_iv:
			passwordInput.setText("");
			break;

		case R.id.sms_time_tips:
			sendSmsCode();
			break;

		case R.id.sms_register_submit:
			submitRegister();
			break;

		case R.id.sms_register_tv_protocol:
			Intent intent = new Intent(getActivity(), KankanToolbarFragmentActivity.class);
			intent.putExtra("request_web_url", "file:///android_asset/reg_protocol/index.html");
			intent.putExtra("web_title", "用户协议");
			intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
			getActivity().startActivity(intent);
			break;
		}
	}

	private void submitRegister() {
		if (validateInput()) {
			hideKeyboard();
			doRegister();
		}
	}

	/**
	 * Relies on validateInput having just filled phone, code and password.
	 */
	private void doRegister() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		RegisterManager.getInstance().smsRegister(phone, code, password);
	}

	/**
	 * Reads the three inputs into fields first, then reports only the first failure: empty phone,
	 * password or code, no network, bad phone format, then a password outside 6 to 16 characters
	 * counted untrimmed. For example, "1380000000" (10 digits) with a 5-character password reports
	 * the phone format error.
	 */
	private boolean validateInput() {
		boolean result = false;

		phone = phoneInput.getText().toString().trim();
		password = passwordInput.getText().toString();
		code = codeInput.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			showFieldError(phoneInput, "请输入手机号");
		} else if (TextUtils.isEmpty(password)) {
			showFieldError(passwordInput, "请输入密码");
			passwordInput.requestFocus();
		} else if (TextUtils.isEmpty(code)) {
			showFieldError(passwordInput, "请输入验证码");
			codeInput.requestFocus();
		} else if (!NetworkTipHelper.getInstance().isNetworkAvailable()) {
			ToastUtil.showToast("没有可用网络", Toast.LENGTH_LONG);
		} else if (!isValidPhone(phone)) {
			ToastUtil.showToast("手机格式不正确", Toast.LENGTH_SHORT);
		} else if (password.length() < 6 || password.length() > 16) {
			ToastUtil.showToast("密码长度为6~16位", Toast.LENGTH_SHORT);
		} else {
			result = true;
		}
		return result;
	}

	private void showFieldError(EditText editText, String message) {
		editText.requestFocus();
		ToastUtil.showToast(message, Toast.LENGTH_SHORT);
	}

	private void addTextWatchers() {
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (passwordInput.getText() != null && !TextUtils.isEmpty(passwordInput.getText()))
					passwordClearView.setVisibility(View.VISIBLE);
				else
					passwordClearView.setVisibility(View.GONE);
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (phoneInput.getText() != null && !TextUtils.isEmpty(phoneInput.getText()))
					phoneClearView.setVisibility(View.VISIBLE);
				else
					phoneClearView.setVisibility(View.GONE);
			}
		});

		// drops the character just typed once the code exceeds maxLength
		codeInput.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;
			private int selectionStart;
			private int selectionEnd;
			private int maxLength = 6;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lastText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = codeInput.getSelectionStart();
				selectionEnd = codeInput.getSelectionEnd();
				// Example: with "123456" and the cursor at the end, typing 7 gives length 7. The
				// range from one before the cursor to the selection end, here just the typed 7, is
				// then removed.
				if (lastText != null && lastText.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					codeInput.setText(s);
					codeInput.setSelection(tempSelection);
				}
			}
		});

		// Limits key input to digits and a decimal point, with no sign.
		DigitsKeyListener listener = new DigitsKeyListener(false, true);
		codeInput.setKeyListener(listener);
	}

	private void hideKeyboard() {
		// Uses the application context, so the input service is found without going through the
		// activity.
		InputMethodManager imm = (InputMethodManager) PhoneKankanApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
	}

	@Override
	public void onRegisterResult(int result) {
		// Result 200 starts the login with the stored phone and password, unless offline, where
		// the dialog is dismissed with a no-network toast. Result 703 shows the already-registered
		// message and closes the activity.
		if (result == 200) {
			if (NetworkTipHelper.getInstance().isNetworkAvailable()) {
				UserManager.getInstance().login(phone, password);
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.showToast("没有可用网络", Toast.LENGTH_LONG);
			}
		} else if (result == 703) {
			ToastUtil.showToast("手机号码已经注册过,请直接登录", Toast.LENGTH_SHORT);
			getActivity().finish();
		}
	}

	@Override
	public void onSendCodeError(int errorCode) {
		// Dismisses the dialog if it is showing, then shows RegisterManager's message for the
		// code.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ToastUtil.showToast(RegisterManager.getInstance().getErrorMessage(errorCode), Toast.LENGTH_LONG);
	}

	@Override
	public void onSendCodeSuccess() {
		ToastUtil.showToast("发送短信验证码成功", Toast.LENGTH_SHORT);
		// The countdown starts only after the code is reported sent, so a failed send leaves the
		// button enabled.
		startCountdown();
	}

	@Override
	public void onCodeError(int errorCode) {
		ToastUtil.showToast(RegisterManager.getInstance().getErrorMessage(errorCode), Toast.LENGTH_LONG);
	}

	/**
	 * Follows the login started in onRegisterResult and changes the dialog text when it starts.
	 * Success opens the profile editor and finishes the activity; failure shows the login-failed
	 * notice and finishes it too.
	 */
	private final UserManager.LoginListener loginListener = new UserManager.LoginListener() {

		@Override
		public void onLoginStart() {
			progressDialog.setMessage("正在登录...");
		}

		@Override
		public void onLoginSuccess(User user) {
			progressDialog.dismiss();
			startActivity(new Intent(getActivity(), MyInfoEditActivity.class));
			getActivity().finish();
		}

		@Override
		public void onLoginFailed(int errorCode, String error) {
			ToastUtil.showToast("注册成功，登陆失败，请重新登录", Toast.LENGTH_SHORT);
			progressDialog.dismiss();
			getActivity().finish();
		}

		@Override
		public void onLoginCanceled() {
		}
	};
}
