/*
 * Binds a mobile number to the signed-in account in two steps: the send button asks the server to
 * text a code to the number, then the submit button posts the number together with that code. Both
 * buttons share one click handler that checks the number first, and each request gets a Reply that
 * toasts its result. Only a successful binding closes the screen.
 */
package com.alnolia.phone.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.ToastUtil;
import com.cnet.HttpClient;
import com.cyvolio.kankan.R;

/**
 * 绑定手机号：给手机发送验证码，填写后把手机号绑定到当前帐号，成功后关闭。
 */
public class BindPhoneActivity extends KankanToolbarActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setTitle(R.string.user_bind_phone);
        phoneInput = (EditText) findViewById(R.id.bind_phone_number);
        codeInput = (EditText) findViewById(R.id.bind_phone_code);
        findViewById(R.id.bind_phone_send).setOnClickListener(this);
        findViewById(R.id.bind_phone_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Checked for both buttons: after trimming, the number must be 1 followed by exactly ten
        // digits, so a ten-digit input or one starting with 2 is refused before any request is
        // sent.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        MReqeust request = new MReqeust();
        request.addParam("mobile", phone);
        // The code field is read only on submit, so a code can be requested while that field is
        // still empty.
        if (v.getId() == R.id.bind_phone_send) {
            HttpClient.request(Globe.GET_BIND_MOBILE_SMS, request, new Reply("验证码已发送", false));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码", Toast.LENGTH_SHORT);
        } else {
            request.addParam("code", code);
            HttpClient.request(Globe.POST_BINDMOBILE, request, new Reply("绑定成功", true));
        }
    }

    /** Shows the outcome; a successful binding closes the screen. */
    private class Reply extends MCallback {
        private final String done;
        private final boolean finish;

        Reply(String done, boolean finish) {
            this.done = done;
            this.finish = finish;
        }

        /**
         * Toasts the text given at construction; the finish flag is true only for the binding
         * request, so after a code is sent the screen stays open for typing it in.
         */
        @Override
        public void success(String data) {
            ToastUtil.showToast(done, Toast.LENGTH_SHORT);
            if (finish) {
                finish();
            }
        }

        @Override
        public void onError(int code, String message) {
            ToastUtil.showToast(message, Toast.LENGTH_SHORT);
        }
    }
}
