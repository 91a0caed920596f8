/*
 * Signs the user in with an account and password, with QQ or with Weibo, and offers a register
 * item in the menu. Each way sets waiting and then starts the sign-in elsewhere. The outcome
 * arrives through a listener that is registered with UserManager in onCreate and removed in
 * onDestroy. On failure the progress dialog goes away, and UserManager's error text is shown only
 * if this screen started the attempt.
 */
package com.alnolia.phone.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alnolia.phone.KankanToolbarFragment;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.login.regisgter.SmsRegisterFragment;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.kankan.R;

/**
 * 登录界面：邮箱或手机号加密码，QQ、微博登录，以及注册入口。Any sign-in that succeeds (also the one that follows a
 * registration) closes the screen with RESULT_OK.
 */
public class LoginFragment extends KankanToolbarFragment implements View.OnClickListener {

    /**
     * Used as both the item id and its order; onOptionsItemSelected matches on it to pick out the
     * register item.
     */
    private static final int MENU_REGISTER = 4097;

    private EditText accountInput;
    private EditText passwordInput;
    private ProgressDialog progressDialog;
    /** Set while a sign-in started here runs, so failures of other screens' sign-ins aren't shown twice. */
    private boolean waiting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().addLoginListener(loginListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        accountInput = (EditText) view.findViewById(R.id.login_account);
        passwordInput = (EditText) view.findViewById(R.id.login_password);
        view.findViewById(R.id.login_submit).setOnClickListener(this);
        view.findViewById(R.id.login_qq).setOnClickListener(this);
        view.findViewById(R.id.login_weibo).setOnClickListener(this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在登录...");
        // A touch outside the dialog won't close it while the password sign-in runs.
        progressDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title is restored whenever this screen
        // comes back to the front.
        setTitle("登录");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_REGISTER, MENU_REGISTER, "注册").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_REGISTER) {
            return super.onOptionsItemSelected(item);
        }
        // Register opens the shared toolbar host activity, which is told by class name which
        // fragment to show.
        Intent intent = new Intent(getActivity(), KankanToolbarFragmentActivity.class);
        intent.putExtra("intent_fragment_name", SmsRegisterFragment.class.getName());
        startActivity(intent);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here pairs with adding it in onCreate; a dialog that is still
        // showing is dismissed too, since the screen can go away while a sign-in runs.
        UserManager.getInstance().removeLoginListener(loginListener);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_submit:
            String account = accountInput.getText().toString().trim();
            // The account is trimmed, but the password is sent exactly as typed, spaces included.
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast("请输入邮箱或手机号", Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast("请输入密码", Toast.LENGTH_SHORT);
            } else {
                // Set before the request so that a failure coming back from it gets shown; the QQ
                // and Weibo branches set it too but show no dialog.
                waiting = true;
                progressDialog.show();
                UserManager.getInstance().login(account, password);
            }
            break;
        case R.id.login_qq:
            waiting = true;
            QqLoginUtil.login(this, getActivity().getApplicationContext());
            break;
        case R.id.login_weibo:
            waiting = true;
            WeiboLoginUtil.getInstance(getActivity()).authorize();
            break;
        }
    }

    private final UserManager.LoginListener loginListener = new UserManager.LoginListener() {
        @Override
        public void onUserLogin(User user) {
            // Dismiss also runs after QQ or Weibo sign-ins, where the dialog was never shown.
            progressDialog.dismiss();
            ToastUtil.showToast("登录成功", Toast.LENGTH_SHORT);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void onUserLoginFailed(int errorCode, String errorMessage) {
            progressDialog.dismiss();
            // Clearing the flag means a second failure report for the same attempt is not shown
            // again.
            if (waiting) {
                waiting = false;
                ToastUtil.showToast(UserManager.getInstance().getErrorMessage(errorCode), Toast.LENGTH_SHORT);
            }
        }
    };
}
