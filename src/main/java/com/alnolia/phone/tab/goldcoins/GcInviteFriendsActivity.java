/*
 * Hosts the invite-friends web page, with a back button and a rules link around it. start passes
 * the title and URL as intent extras, and onCreate reads them and places a BaseWebFragment built
 * from them in the layout's container. showInviteInfo fills in the maximum reward and a split
 * invite code. One second later it snapshots the share layout into a bitmap and sends it to WeChat
 * as an image, either to a chat or to the timeline.
 */
package com.alnolia.phone.tab.goldcoins;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.tab.goldcoins.dialog.GcRuleWebOpener;
import com.alnolia.phone.util.KKCToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;
import com.xiangchao.kankan.R;

/**
 * 邀请好友页面
 */

public class GcInviteFriendsActivity extends KankanBaseStartupActivity implements View.OnClickListener {
    /**
     * Both fields are read from the launching intent in onCreate and passed into the web
     * fragment's arguments.
     */
    private String webUrl;
    private String title;
    public static void start(Context src, String title, String webUrl) {
        Intent intent = new Intent(src, GcInviteFriendsActivity.class);
        // These extra keys must match the ones read back in onCreate.
        intent.putExtra("start_act_data", title);
        intent.putExtra("start_act_data_one", webUrl);
        src.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gc_invite_friends);

        Intent intent = getIntent();
        title = intent.getStringExtra("start_act_data");
        webUrl = intent.getStringExtra("start_act_data_one");

        setupWebFragment();
    }

    private void setupWebFragment() {
        BaseWebFragment webFragment = new BaseWebFragment();

        Bundle b = new Bundle();
        // These are the keys under which the URL and title go into the fragment's arguments.
        b.putString("request_web_url", webUrl);
        b.putString("web_title", title);
        webFragment.setArguments(b);

        findViewById(R.id.img_btn_back_to_home).setOnClickListener(this);
        findViewById(R.id.tv_ruler).setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // replace removes whatever fragment fl_layout already holds before adding this one.
        ft.replace(R.id.fl_layout, webFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_back_to_home:
                finish();
                break;
            case R.id.tv_ruler:
                // Opens the rules page selected by this text key.
                new GcRuleWebOpener(this).open("regular_text_invited_rules");
                break;
        }
    }

    /**
     * txt picks the WeChat scene: "1" sends to a chat, and any other value, null included, sends
     * to the timeline.
     */
    public void showInviteInfo(final String txt, String maxGold, String inviteCode) {
        TextView maxGoldTxt = (TextView) findViewById(R.id.tv_max_get);
        maxGoldTxt.setText("你我各得最高" + maxGold + "元");

        TextView codeTxt = (TextView) findViewById(R.id.tv_code);
        // Splits the code at its midpoint with two spaces: "12345678" becomes "1234  5678". An odd
        // length puts the extra character in the second half, so "1234567" becomes "123  4567".
        int half = inviteCode.length() / 2;
        codeTxt.setText(inviteCode.substring(0, half) + "  " + inviteCode.substring(half, inviteCode.length()));

        final View v = findViewById(R.id.share_layout);
        // The capture runs one second later on the view's thread, after the texts set above have
        // had time to be laid out. Bitmap.createBitmap throws if the view's width or height is
        // still zero.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without WeChat installed only a toast is shown and nothing is captured.
                if (!PhoneKankanApplication.wxApi.isWXAppInstalled()) {
                    KKCToast.showText(1, "亲，还没安装微信");
                } else {
                    //先把View转换为bitmap
                    Bitmap viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(viewBitmap);
                    // Draws share_layout as it currently appears, including the reward and code
                    // texts, into the bitmap.
                    v.draw(canvas);

                    WXImageObject wxImageObject = new WXImageObject(viewBitmap);

                    WXMediaMessage wxMediaMessage = new WXMediaMessage();
                    wxMediaMessage.mediaObject = wxImageObject;

                    SendMessageToWX.Req bitmapReq = new SendMessageToWX.Req();
                    bitmapReq.transaction = "img";
                    bitmapReq.message = wxMediaMessage;
                    bitmapReq.scene = "1".equals(txt) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                    // The analytics event is logged only when sendReq returns true.
                    if (PhoneKankanApplication.wxApi.sendReq(bitmapReq)) {
                        MobclickAgent.onEvent(PhoneKankanApplication.appContext, "inviteFriends_01_inviteNow");
                    }


                }
            }
        },1000);
    }
}
