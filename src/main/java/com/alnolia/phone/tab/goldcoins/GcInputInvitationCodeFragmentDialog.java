/*
 * Shows a dialog in which the user types an invitation code to claim gold coins. The static helper
 * shows it under a fixed tag. onCreateDialog builds a window 80% of the screen wide, and
 * setupDialog then inflates the layout into it, looks up the views and sizes them. Tapping receive
 * with a non-empty code, or tapping the no-code link, which sends a fixed code, posts the code
 * with a signature to the binding endpoint. On success the dialog closes and either a toast says
 * the event is over, when the server returns "0", or an envelope result dialog opens.
 */
package com.alnolia.phone.tab.goldcoins;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.tab.goldcoins.GoldCoinsManager;
import com.alnolia.phone.tab.goldcoins.dialog.OpenEnvelopeResultDialog;
import com.alnolia.phone.util.KKCToast;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiangchao.kankan.R;

/**
 * 当用户输入金币邀请码时的dialog
 */

public class GcInputInvitationCodeFragmentDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    /**
     * Looked up in initViews; the typed code is read from here when the receive button is tapped.
     */
    private EditText etInvitationCode;
    private TextView tvDesc, tvNoInvitationCode;
    private TextView tvGetMoney;

    /**
     * Each call creates a fresh instance and shows it through the given manager under the tag
     * "inputInvitationCode".
     */
    public static void showInvitationCodeDialog(FragmentManager fm) {
        GcInputInvitationCodeFragmentDialog dialogFragment = new GcInputInvitationCodeFragmentDialog();
        dialogFragment.show(fm, "inputInvitationCode");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same style as the Dialog built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_one_soft_input);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_one_soft_input);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gc_input_invitation_code, null);
        dialog.setContentView(v);
        // Touching outside the window does not dismiss it, so the close icon is the on-screen way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            int mScreenWidth = ScreenUtil.getScreenWidth();
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 80% of the screen, rounded to nearest: a 1080-pixel screen gives
            // 1080*0.8+0.5 = 864.5, cast to 864.
            params.width = (int) (mScreenWidth * 0.8 + 0.5);
            params.dimAmount = 0.5f;
            // SOFT_INPUT_ADJUST_NOTHING keeps the window from being resized or panned when the
            // keyboard opens for the code field.
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            window.setAttributes(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The content is inflated again here and replaces the view set in onCreateDialog; the
        // views found and sized below belong to this second copy.
        View v = View.inflate(dialog.getContext(), R.layout.dialog_gc_input_invitation_code, null);
        dialog.setContentView(v);
        initViews(v);
        adjustViewWidths();
    }

    private void initViews(View v) {
        etInvitationCode = v.findViewById(R.id.et_input_code);
        tvGetMoney = v.findViewById(R.id.tv_get_money_ed);
        tvDesc = v.findViewById(R.id.tv_desc);
        tvNoInvitationCode = v.findViewById(R.id.tv_no_invitation_code);

        v.findViewById(R.id.iv_receive).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        // Both labels show the reward GoldCoinsManager holds when the dialog is built; for
        // example, 200 gives "可获得200金币".
        int money = GoldCoinsManager.getInstance().getInviteCodeGold();
        tvGetMoney.setText("可获得" + money + "金币");
        tvNoInvitationCode.setText("没有邀请码？点这里也可以得" + money + "金币");
        tvNoInvitationCode.setOnClickListener(this);
    }

    private void adjustViewWidths() {
            int screenWidth = ScreenUtil.getScreenWidth();
            // 与输入框 和 描述的宽一样
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) etInvitationCode.getLayoutParams();
            // 65% of screen width, rounded: 1080 gives 702. The chained assignment keeps w so that
            // tvDesc gets exactly the same width.
            int w = params.width = (int) (screenWidth * 0.65f + 0.5);
            etInvitationCode.setLayoutParams(params);
            params = (ConstraintLayout.LayoutParams) tvDesc.getLayoutParams();
            params.width = w;
            tvDesc.setLayoutParams(params);

            params = (ConstraintLayout.LayoutParams) tvNoInvitationCode.getLayoutParams();
            // The no-code link is a little wider: 1080*0.71+0.5 = 767.3, cast to 767.
            params.width = (int)(screenWidth * 0.71f + 0.5);
            tvNoInvitationCode.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_receive: // 领取
                String invitationCode = etInvitationCode.getText().toString();
                // Empty input stops here with a toast and sends no request; text made only of
                // spaces is not empty and is sent.
                if (TextUtils.isEmpty(invitationCode)) {
                    KKCToast.showText(1, "请输入邀请码哦!");
                    return;
                }
                bindInvitationCode(invitationCode);
                break;

            case R.id.iv_close:
                MobclickAgent.onEvent(this.getContext(), "openEnvelope_03_closePopup");
                dismiss();
                break;
            case R.id.tv_no_invitation_code:
                // The no-code link sends this fixed code in place of user input. The success
                // handler compares against the same string to choose the analytics event.
                bindInvitationCode("10000000");
                break;
        }
    }

    private void bindInvitationCode(final String code) {
        MReqeust reqeust = new MReqeust();
        reqeust.addParam("invitedCode", code);
        // The signature is computed from the endpoint path, which is passed separately from the
        // full URL below.
        reqeust.addParam("sign", reqeust.getSigned("/gold/user/bindingInvitedCode"));
        HttpClient.request("https://rebate-api.video.example/gold/user/bindingInvitedCode", reqeust, new MCallback() {
            @Override
            public void success(String data) {
                // The dialog closes on any success, before the returned value is looked at.
                dismiss();
                String goldCoins = Parsers.getString(data);
                // A returned "0" ends the flow with the event-over toast; no envelope dialog opens
                // and no analytics event is sent.
                if ("0".equals(goldCoins)) {
                    KKToast.showText("本次活动已结束，敬请期待下次活动开启~", Toast.LENGTH_SHORT);
                    return;
                }
                if ("10000000".equals(code)) {
                    MobclickAgent.onEvent(getContext(), "openEnvelope_01_invite");
                } else {
                    MobclickAgent.onEvent(getContext(), "openEnvelope_02_notInvite");
                }
                new OpenEnvelopeResultDialog(getActivity(), null, 1).showDialog();
            }

            @Override
            public void onError(int code, String requestId) {
                // On failure the dialog stays open and the callback's second argument is shown as
                // the toast text.
                KKCToast.showText(1, requestId);
            }
        });
    }
}
