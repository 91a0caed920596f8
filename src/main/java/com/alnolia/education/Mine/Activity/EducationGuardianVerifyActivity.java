/*
 * Verifies a phone number by SMS code as the alternative way to turn teen mode off. The user first
 * requests a code for the entered number, then submits number and code. submitForm checks both
 * fields and the network before verifySmsCode sends them. A positive verify status clears
 * edu_password in sp_kankan_education, opens MainActivity and calls
 * ActivityTracker.exitEducationMode, matching step 5 of the PIN screen. Any other result, or a
 * request error, shows the wrong-code toast.
 */
package com.alnolia.education.Mine.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.alnolia.education.Base.ActivityTracker;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.phone.MainActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.interfaces.TextWatcherAdapter;
import com.alnolia.phone.network.NetworkTipHelper;
import com.alnolia.phone.util.DownTimeUtil;
import com.alnolia.phone.util.KKCToast;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

public class EducationGuardianVerifyActivity extends EducationBaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView getSmsButton;
    private View accountClearIcon;
    private View passwordClearIcon;
    private TextView submitButton;
    /**
     * Holds the dialog from the latest showProgressDialog call so dismissProgressDialog can close
     * it; it is null until the first request starts.
     */
    private ProgressDialog progressDialog2;

    public static void start2(Context context) {
        Intent intent = new Intent(context, EducationGuardianVerifyActivity.class);
        context.startActivity(intent);
    }

    public static void startWithSchoolId(Context context, long schoolId) {
        Intent intent = new Intent(context, EducationGuardianVerifyActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_guardian_verify);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_xieyi).setVisibility(View.GONE);
        findViewById(R.id.tv_yinsi).setVisibility(View.GONE);
        findViewById(R.id.tv_login_forget_password).setVisibility(View.GONE);

        findViewById(R.id.guanbi).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_call);
        smsCodeInput = (EditText) findViewById(R.id.et_sms_code);
        passwordClearIcon = findViewById(R.id.login_psw_cancel_iv);
        submitButton = (TextView) findViewById(R.id.tv_phone_sms_sumbit);
        submitButton.setText("下一步");
        getSmsButton = (TextView) findViewById(R.id.tv_get_sms);
        accountClearIcon = findViewById(R.id.login_account_cancel_iv);
        phoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each clear icon is visible only while its field has text, so its click handler
                // only runs on a non-empty field.
                accountClearIcon.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE);
            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                passwordClearIcon.setVisibility(TextUtils.isEmpty(smsCodeInput.getText()) ? View.GONE : View.VISIBLE);
            }
        });
        submitButton.setOnClickListener(this);
        getSmsButton.setOnClickListener(this);
        accountClearIcon.setOnClickListener(this);
        passwordClearIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One handler serves the close, both clear icons, get-code and submit controls, dispatched
        // by view id.
        switch (v.getId()) {
            case R.id.guanbi:
                this.finish();
                break;
            case R.id.login_account_cancel_iv:
                phoneInput.setText("");
                break;
            case R.id.login_psw_cancel_iv:
                smsCodeInput.setText("");
                break;
            case R.id.tv_get_sms:
                // Only emptiness is checked here; the trimmed number is sent without any format
                // check or network check.
                String phone = phoneInput.getText().toString().trim();
                //验证手机号码
                if (TextUtils.isEmpty(phone)) {
                    KKToast.showText("手机号不能为空！", Toast.LENGTH_SHORT);
                    return;
                }
                requestSmsCode(phone);
                break;
            case R.id.tv_phone_sms_sumbit:
                submitForm();
                break;
        }
    }

    private void submitForm() {
        String phone = phoneInput.getText().toString().trim();
        // Only the phone is trimmed. The code is sent as typed, so a code of spaces passes the
        // emptiness check.
        String smscode = smsCodeInput.getText().toString();
        //验证手机号码
        if (TextUtils.isEmpty(phone)) {
            phoneInput.requestFocus();
            KKToast.showText("请输入电话号码", Toast.LENGTH_SHORT);
        }
        //验证短信验证码
        else if (TextUtils.isEmpty(smscode)) {
            smsCodeInput.requestFocus();
            KKToast.showText("请输入验证码", Toast.LENGTH_SHORT);
        } else if (NetworkTipHelper.getInstance().isNetworkAvailable()) {
            verifySmsCode(phone, smscode);
        } else {
            KKToast.showText("没有可用网络", Toast.LENGTH_SHORT);
        }
    }

    private void requestSmsCode(String phone) {
        MReqeust request = new MReqeust();
        request.addParam("mobile", phone);
        HttpClient.request("https://edu-api.example/user/third/edu/getSms", request, new MCallback() {
            @Override
            public void onStart() {
                // The countdown starts as soon as the request begins, before any response, so it
                // runs even when sending fails.
                new DownTimeUtil().initCountDownTime(getSmsButton, "%d秒").start();
                showProgressDialog("正在发送验证码");
            }

            @Override
            public void onFinshed() {
                dismissProgressDialog();
            }

            @Override
            public void success(String res) {
                // The response body is not inspected; any success callback shows the sent toast.
                KKCToast.showText(2, "验证码发送成功");
            }


        });
    }

    private void verifySmsCode(String phone, String smsCode) {
        MReqeust request = new MReqeust();
        request.addParam("mobile", phone);
        request.addParam("code", smsCode);
        HttpClient.request("https://edu-api.example/user/teenager/check/sms/code", request, new MCallback() {
            @Override
            public void success(String res) {
                // Only a true status from Parsers.getVerifyStatus leaves teen mode; every other
                // value falls to the wrong-code toast.
                boolean verifyStatus = Parsers.getVerifyStatus(res);
                if (verifyStatus) {
                    KKToast.showText("验证成功，正在退出青少年模式", Toast.LENGTH_SHORT);
                    SharedPreferences sp = getSharedPreferences("sp_kankan_education", MODE_PRIVATE);
                    // Same preferences file and key as the PIN screen, so clearing it here affects
                    // the PIN checks there.
                    sp.edit().putString("edu_password", "").apply();
                    Intent intent = new Intent(EducationGuardianVerifyActivity.this, MainActivity.class);
                    startActivity(intent);
                    ActivityTracker.exitEducationMode();

                } else {
                    KKToast.showText("验证码错误", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int code, String error) {
                KKToast.showText("验证码错误", Toast.LENGTH_SHORT);
            }

        });
    }

    @Override
    public void showProgressDialog(String message) {
        // Each call builds a new dialog and replaces the field, so only the most recent one is
        // reachable by dismissProgressDialog.
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage(message);
        // Back can cancel the dialog, but touches outside it do not.
        progressDialog2.setCancelable(true);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progress_drawable_animation));
        progressDialog2.show();
    }


    @Override
    public void dismissProgressDialog() {
        // Guards against dismissing before any dialog has been shown.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
            progressDialog2.cancel();
        }
    }

}
