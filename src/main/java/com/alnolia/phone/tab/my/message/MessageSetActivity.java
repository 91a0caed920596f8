/*
 * Shows push notification settings: one switch mirrors the system notification permission, and
 * four switches hold per-category push flags loaded from and written back to the server.
 * fetchPushConfig fills pushConfig and sets the four switches. Each later toggle writes 1 or 0
 * into the matching field and posts the whole config. The system switch is display-only: onResume
 * sets it from NotificationManagerCompat while briefly enabled, and tapping its row opens the
 * app's system settings page instead.
 */
package com.alnolia.phone.tab.my.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.cnet.RequestSender;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.PushConfigVo;
import com.alnolia.phone.widget.SwitchButton;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

public class MessageSetActivity extends KankanToolbarActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    /*系统通知*/
    private SwitchButton sbOne;
    /*点赞消息*/
    private SwitchButton sbTwo;
    /*评论消息*/
    private SwitchButton sbThree;
    /*粉丝消息*/
    private SwitchButton sbFour;
    /*评论@消息*/
    private SwitchButton sbFive;
    /**
     * Stays null until the detail request parses; toggles made before then are ignored and nothing
     * is posted.
     */
    private PushConfigVo pushConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_set);
        initViews();
        initData();
    }

    private void initViews() {
        sbOne = (SwitchButton) findViewById(R.id.sb_one);
        sbTwo = (SwitchButton) findViewById(R.id.sb_two);
        sbThree = (SwitchButton) findViewById(R.id.sb_three);
        sbFour = (SwitchButton) findViewById(R.id.sb_four);
        sbFive = (SwitchButton) findViewById(R.id.sb_five);

        // The first switch gets no checked listener, so its state never causes an update request.
        sbTwo.setOnCheckedChangeListener(this);
        sbThree.setOnCheckedChangeListener(this);
        sbFour.setOnCheckedChangeListener(this);
        sbFive.setOnCheckedChangeListener(this);

        findViewById(R.id.fl_one).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initData() {
        fetchPushConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch is enabled only around setChecked and disabled right after, so the user
        // cannot flip it directly.
        sbOne.setEnabled(true);
        //检测系统通知开关
        boolean isOpened = NotificationManagerCompat.from(PhoneKankanApplication.appContext).areNotificationsEnabled();
        XLLog.d("dev", isOpened ? "系统通知打开状态" : "系统通知关闭状态");
        sbOne.setChecked(isOpened);
        sbOne.setEnabled(false);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (pushConfig == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.sb_two:
                // 1 means on and 0 off, matching the == 1 test used when the config is loaded.
                pushConfig.setLike(isChecked ? 1 : 0);
                updatePushConfig();
                break;
            case R.id.sb_three:
                pushConfig.setComment(isChecked ? 1 : 0);
                updatePushConfig();
                break;
            case R.id.sb_four:
                pushConfig.setFollow(isChecked ? 1 : 0);
                updatePushConfig();
                break;
            case R.id.sb_five:
                pushConfig.setAt(isChecked ? 1 : 0);
                updatePushConfig();
                break;
        }
    }

    /**
     * 消息设置配置
     */
    private void fetchPushConfig() {
        MReqeust request = new MReqeust();
        RequestSender.get("https://plus-api.sample.example/user/pushSetting/detail" , request, new MCallback() {
            @Override
            public void success(String content) {
                // Assigned even when parsing returns null, which keeps onCheckedChanged ignoring
                // all toggles.
                pushConfig = Parsers.getPushConfigVo(content);
                if (pushConfig != null) {
                    sbTwo.setChecked(pushConfig.getLike() == 1);
                    sbThree.setChecked(pushConfig.getComment() == 1);
                    sbFour.setChecked(pushConfig.getFollow() == 1);
                    sbFive.setChecked(pushConfig.getAt() == 1);
                }
            }
        });
    }

    /**
     * 更新消息设置配置
     */
    private void updatePushConfig() {
        // Every field is sent, including id and system as loaded, not just the one that changed;
        // the null callback means the result is not observed and pushConfig is not rolled back if
        // the post fails.
        MReqeust request = new MReqeust();
        request.addParam("id", pushConfig.getId());
        request.addParam("system", pushConfig.getSystem());
        request.addParam("follow", pushConfig.getFollow());
        request.addParam("like", pushConfig.getLike());
        request.addParam("at", pushConfig.getAt());
        request.addParam("comment", pushConfig.getComment());

        RequestSender.post("https://plus-api.sample.example/user/pushSetting/update" , request, null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_one:
                //系统通知开关
                Intent intent = new Intent();
                // Opens this app's details page in system settings, where notification permission
                // is changed; onResume re-reads the permission on return.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", PhoneKankanApplication.appContext.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }
}
