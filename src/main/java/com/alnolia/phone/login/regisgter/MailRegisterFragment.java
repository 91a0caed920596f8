/*
 * Drives email sign-up. The fragment collects an email, a password and, once an image captcha has
 * been shown, its code. It validates them locally and hands them to RegisterManager, which reports
 * back through the RegisterCallback methods. A captcha is requested when the activity is created
 * and again after each registration error. onCaptchaLoaded turns on the verify field and stores
 * the id and sign sent with the next register call. On registration success the saved email and
 * password are used to log in through UserManager, and loginListener moves the shared progress
 * dialog through that login until the activity is finished.
 */
package com.alnolia.phone.login.regisgter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.KankanToolbarBaseMenuFragment;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.tab.my.MyInfoEditActivity;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 *
 */
public class MailRegisterFragment extends KankanToolbarBaseMenuFragment implements View.OnClickListener, RegisterManager.RegisterCallback {

	private EditText accountInput;
	private EditText passwordInput;
	private TextView protocolView;
	private EditText verifyInput;
	private ImageView verifyImage;
	private ViewGroup verifyContainer;
	private Button submitButton;
	private ProgressDialog progressDialog;
	private View passwordClearView;
	private View accountClearView;
	/**
	 * Menu item id for the switch to phone sign-up; it is also passed as the item's order in
	 * onCreateOptionsMenu.
	 */
	private final int switchMenuId=4096;
	
	/**
	 * Set together with captchaSign only in onCaptchaLoaded and sent with every register call;
	 * both stay null until a captcha image decodes.
	 */
	private String captchaId;
	private String captchaSign;
	/**
	 * Becomes true once a captcha image has been shown. After that, validateInput rejects an empty
	 * verify code and refreshCaptcha may ask for a new image.
	 */
	private boolean verifyRequired = false;
	/**
	 * Copies of what was last submitted, kept so onRegisterSuccess can log in with the same
	 * credentials.
	 */
	private String email;
	private String password;
	
	/**
	 * Registers this fragment with the RegisterManager and UserManager singletons; onDestroy
	 * undoes both registrations.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (RegisterManager.getInstance() != null) {
	        RegisterManager.getInstance().setCallback(this);
        }
	    if (UserManager.getInstance() != null) {
	        UserManager.getInstance().addLoginListener(loginListener);
        }
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.mail_register_fragment, container, false);
	    initViews(view);
	    return view;
    }
	
	/**
	 * Requests the first captcha here, once onCreateView has built verifyImage for onCaptchaLoaded
	 * to fill.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    requestCaptcha();
    }
	
	@Override
    public void onResume() {
	    super.onResume();
	    setTitle("邮箱注册");
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, switchMenuId, switchMenuId,"手机注册").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isConsumed=false;
		
		switch (item.getItemId()) {
		// Swaps this screen for phone sign-up through replaceFragment and reports the item as
		// handled.
		case switchMenuId:
			replaceFragment(SmsRegisterFragment.class, null);
			isConsumed=true;
			break;

		default:
			isConsumed=super.onOptionsItemSelected(item);
			break;
		}
		return isConsumed;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}
	
	/**
	 * Hides the soft keyboard for the window of each input; called on pause and before a
	 * registration request is sent.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);  
	    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);  
	    imm.hideSoftInputFromWindow(verifyInput.getWindowToken(), 0);  
	}
	
	@Override
    public void onDestroy() {
	    super.onDestroy();
		// Dismisses the progress dialog if a request is still pending, then detaches from both
		// singletons so later results do not reach this fragment.
		verifyRequired = false;
		hideProgress();
	    if (RegisterManager.getInstance() != null) {
            RegisterManager.getInstance().clearCallback(this);
        }
	    if (UserManager.getInstance() != null) {
	        UserManager.getInstance().removeLoginListener(loginListener);
        }
    }

	private void requestCaptcha() {
		if(NetworkTipHelper.getInstance()!=null
				&& NetworkTipHelper.getInstance().isNetworkAvailable()){
			RegisterManager.getInstance().requestCaptcha();
		}
	}

	private void initViews(View rootView) {
		submitButton = (Button) rootView.findViewById(R.id.register_submit);
		accountInput = (EditText) rootView.findViewById(R.id.register_account);
		passwordInput = (EditText) rootView.findViewById(R.id.register_password);
		accountClearView = rootView.findViewById(R.id.register_account_cancel_iv);
		passwordClearView = rootView.findViewById(R.id.register_psw_cancel_iv);
		protocolView = (TextView) rootView.findViewById(R.id.register_tv_protocol);
		verifyInput = (EditText) rootView.findViewById(R.id.register_verify_text);
		verifyImage = (ImageView) rootView.findViewById(R.id.register_verify_image);
		verifyContainer = (ViewGroup) rootView.findViewById(R.id.register_verify_container);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在注册...");
		// A back press cancels the dialog, and cancelling closes the whole activity rather than
		// just the dialog; touching outside it does not cancel it.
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
		verifyImage.setOnClickListener(this);
		accountClearView.setOnClickListener(this);
		passwordClearView.setOnClickListener(this);
		// Each clear icon is shown only while its field has text, and tapping it empties that
		// field through onClick.
		addClearButtonWatchers();
	}
	
	private void addClearButtonWatchers() {
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(passwordInput.getText()!=null
						&& !TextUtils.isEmpty(passwordInput.getText()))
					passwordClearView.setVisibility(View.VISIBLE);
				else
					passwordClearView.setVisibility(View.GONE);
			}
		});
		
		accountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(accountInput.getText()!=null
						&& !TextUtils.isEmpty(accountInput.getText()))
					accountClearView.setVisibility(View.VISIBLE);
				else
					accountClearView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Nothing is sent unless every check in validateInput passes; the keyboard is hidden before
	 * the progress dialog appears.
	 */
	private void submitRegister() {
		if (validateInput()) {
			hideKeyboard();	
			doRegister();
		}
	}

	private void doRegister() {
		// The account is trimmed but the password is sent as typed, spaces included; both are
		// stored for the login after success.
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		String verifyCode = verifyInput.getText().toString().trim();
		this.email = account ;
		this.password = password;
		if(progressDialog != null && !progressDialog.isShowing()){
			progressDialog.show();
		}
		RegisterManager.getInstance().register(account, password, verifyCode, captchaId, captchaSign);
	}
	
	protected void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported: empty account, empty
	 * password, missing verify code once a captcha is shown, no network, bad email format, then
	 * password length. For example, account "abc" with password "12345" reports the format error,
	 * not the length one.
	 */
	private boolean validateInput() {
		boolean result = false;
		
		String account = accountInput.getText().toString().trim();
		String password = this.passwordInput.getText().toString();
		String verifyCode = this.verifyInput.getText().toString().trim();
		
		if (TextUtils.isEmpty(account)) {		
			showFieldError(accountInput,"请输入邮箱帐号");		
		} else if (TextUtils.isEmpty(password)) {		
			showFieldError(passwordInput,"请输入密码");
			passwordInput.requestFocus();
		} else if (verifyRequired && TextUtils.isEmpty(verifyCode)) {
			showFieldError(passwordInput, "请输入验证码");
			verifyInput.requestFocus();
		} else if (!NetworkTipHelper.getInstance().isNetworkAvailable()) {
			ToastUtil.showToast("没有可用网络", Toast.LENGTH_LONG);
		} else if (!isValidEmail(account)) {
			ToastUtil.showToast("邮箱格式不正确", Toast.LENGTH_LONG);
		} else if (password.length() < 6 || password.length() > 16) {
			ToastUtil.showToast("密码长度为6~16位", Toast.LENGTH_LONG);
		} else {
			result = true;
		}
		return result;
	}
	
	private void showFieldError(EditText editText, String message) {
		editText.requestFocus();
		ToastUtil.showToast(message, Toast.LENGTH_SHORT);
	}

	private boolean isValidEmail(String src) {
		if (src == null || "".equals(src)) {
			return false;
		}

		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(src);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_account_cancel_iv:
			accountInput.setText("");
			break;
		
		case R.id.register_psw_cancel_iv:
			passwordInput.setText("");
			break;
		
		// Only reloads when a captcha is already shown; see refreshCaptcha.
		case R.id.register_verify_image:
			refreshCaptcha();
			break;
		
		case R.id.register_submit:
			submitRegister();
			break;

		// Opens the bundled agreement page from the app assets in a web fragment hosted by the
		// toolbar activity.
		case R.id.register_tv_protocol:
			Intent intent = new Intent(getActivity(), KankanToolbarFragmentActivity.class);
			intent.putExtra("request_web_url", "file:///android_asset/reg_protocol/index.html");
			intent.putExtra("web_title","用户协议");
			intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
			getActivity().startActivity(intent);
			break;
		}
	}

	@Override
    public void onRegisterSuccess(int userid, String userName, String userType) {
		// Logs in with the credentials saved in doRegister. The login listener then changes the
		// dialog message and later dismisses it. When offline, no login starts and the dialog is
		// dismissed here.
		if(NetworkTipHelper.getInstance().isNetworkAvailable()){
			UserManager.getInstance().login(email, password);
		} else {
			hideProgress();
			ToastUtil.showToast("注册成功，登陆失败，请重新登录", Toast.LENGTH_SHORT);
		}
    }

	@Override
    public void onRegisterError(int errorCode) {
		progressDialog.dismiss();
		if (errorCode == 500) {
			ToastUtil.showToast("服务器内部错误",Toast.LENGTH_LONG);
		}
		else {
			ToastUtil.showToast(RegisterManager.getInstance().getErrorMessage(errorCode), Toast.LENGTH_LONG);
		}
		requestCaptcha();
    }

	@Override
    public void onVerifyCodeError(int errorCode) {
		// Only errorCode 1 while online leads to a new captcha; any other code, or being offline,
		// is ignored here.
		if(NetworkTipHelper.getInstance().isNetworkAvailable()){
			if(errorCode == 1){
				RegisterManager.getInstance().refreshCaptcha();
			}
		}
	}

	@Override
	public void onCaptchaLoaded(String sign, String id, byte[] data) {
		// If decoding returns null, nothing changes and verifyRequired keeps its previous value.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if(bitmap != null){
			verifyRequired = true;
			captchaId = id;
			captchaSign = sign;
			verifyImage.setImageBitmap(bitmap);
			verifyContainer.setVisibility(View.VISIBLE);
		}
	}

	private void refreshCaptcha() {
		if(verifyRequired){
			// Clears the old answer before the new image arrives.
			verifyInput.setText(null);
			RegisterManager.getInstance().refreshCaptcha();
		}
	}
	
	/**
	 * Registered in onCreate, this listener follows the login started in onRegisterSuccess. It
	 * updates the dialog text on start. On success or failure it dismisses the dialog and finishes
	 * the activity, opening the profile editor first on success.
	 */
	private final UserManager.LoginListener loginListener = new UserManager.LoginListener(){

		@Override
		public void onLoginStart() {
			progressDialog.setMessage("注册成功，正在登陆...");
		}

		@Override
		public void onLoginSuccess(User user) {
			progressDialog.dismiss();
			Intent intent = new Intent(getActivity(), MyInfoEditActivity.class);
			startActivity(intent);
			XLLog.d("MailRegisterFragment", "userid: "+user.id+",nickname:"+user.nickName+",avatar:"+user.avatar);
			getActivity().finish();
		}

		@Override
		public void onLoginFailed(int errorCode, String error) {
    		// Two toasts are shown on failure: the fixed register-succeeded-but-login-failed
    		// notice, then UserManager's message for the error code.
    		ToastUtil.showToast("注册成功，登陆失败，请重新登录", Toast.LENGTH_SHORT);
			progressDialog.dismiss();
			ToastUtil.showToast(UserManager.getInstance().getErrorMessage(errorCode), Toast.LENGTH_LONG);
			getActivity().finish();
		}

		@Override
		public void onLoginCanceled() {
		}};

	
}
