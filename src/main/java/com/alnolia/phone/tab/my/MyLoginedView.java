/*
 * A header view for a logged-in user, inflated from my_status_logined. setVip picks one of three
 * layouts: an active video VIP (mobile monthly or regular, with a level bar), an expired VIP, or
 * an ordinary user with a struck-through price line. setUser posts the user id to a notify
 * endpoint, reads the avatar URL and nickname from the JSON reply, writes them into the
 * UserManager user and the view, and loads the avatar as a circle through loadAvatar. Clicks on
 * the row or the arrow open MyDetailActivity with the cached nickname and avatar, but only after
 * setVip has run and while no VIP update is in progress.
 */
package com.alnolia.phone.tab.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.image.ImageLoaderHelper;
import com.alnolia.phone.data.VipInfo;
import com.alnolia.phone.user.User;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.CircleBitmapUtil;
import com.alnolia.phone.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.common.httpclient.AsyncHttpClient;
import com.cyvolio.common.httpclient.handler.HttpResponseHandler;
import com.cyvolio.common.member.XLUserUtil;
import com.cyvolio.kankan.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLoginedView extends LinearLayout implements View.OnClickListener {
    /**
     * Becomes true on the first setVip call, even one passing null; onClick opens the detail
     * screen only after that.
     */
    public boolean hasVipInfo;

    private ImageView avatarImage;
    private TextView nameText;
    private TextView msgText;
    private TextView vipPriceText;
    private TextView levelStartText;
    private TextView levelEndText;
    private ProgressBar levelProgress;
    private CheckBox vipCheck;
    private CheckBox yearCheck;
    private ImageView arrowImage;
    private RelativeLayout progressLayout;

    private Context context;
    /**
     * Filled in by setUser's response and passed to MyDetailActivity; null until that response
     * arrives.
     */
    private String avatarUrl;
    private String nickname;

    private DisplayImageOptions avatarOptions;

    public MyLoginedView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.my_status_logined, this);
        this.context = context;
        hasVipInfo = false;
        initViews();
        // Uses the default avatar drawable for all three placeholder states: loading, empty URI
        // and failure.
        avatarOptions = ImageLoaderHelper.getOptionsBuilder()
                .showImageOnLoading(R.drawable.my_center_default_avater)
                .showImageForEmptyUri(R.drawable.my_center_default_avater)
                .showImageOnFail(R.drawable.my_center_default_avater)
                .build();
    }

    private void initViews() {
        avatarImage = (ImageView) findViewById(R.id.my_status_logined_img);
        nameText = (TextView) findViewById(R.id.my_status_logined_txt_name);
        msgText = (TextView) findViewById(R.id.my_status_logined_txt_msg);
        vipPriceText = (TextView) findViewById(R.id.my_status_logined_txt_vipprice);
        levelStartText = (TextView) findViewById(R.id.my_status_logined_txt_level_start);
        levelEndText = (TextView) findViewById(R.id.my_status_logined_txt_level_end);
        levelProgress = (ProgressBar) findViewById(R.id.my_status_logined_prg);
        levelProgress.setIndeterminateDrawable(getResources().getDrawable(R.anim.progress_drawable_animation));
        vipCheck = (CheckBox) findViewById(R.id.my_status_logined_chk_vip);
        yearCheck = (CheckBox) findViewById(R.id.my_status_logined_chk_year);
        arrowImage = (ImageView) findViewById(R.id.my_status_logined_img_arrow);
        progressLayout = (RelativeLayout) findViewById(R.id.my_status_logined_rlt_prg);

        arrowImage.setOnClickListener(this);
        // A click on the root row is forwarded to the arrow, so both end in the arrow branch of
        // onClick.
        findViewById(R.id.my_status_logined_rlt_root).setOnClickListener(this);
    }
    
    public void setOnImgClickListener(OnClickListener listener) {
        avatarImage.setOnClickListener(listener);
    }

    public void setVip(VipInfo vip) {
        hasVipInfo = true;
        if (vip != null && vip.isVideoVip()) {
            // A positive isVipMobile hides the level bar and the price, although the progress
            // value below is still computed for both active branches.
            if (vip.data.isVipMobile > 0) {
                // 移动包月用户
                this.progressLayout.setVisibility(View.GONE);
                this.vipPriceText.setVisibility(View.GONE);
                this.msgText.setText("手机包月用户");
                this.vipCheck.setChecked(true);
            } else {
                // VIP用户
                this.progressLayout.setVisibility(View.VISIBLE);
                this.vipPriceText.setVisibility(View.GONE);
                this.msgText.setText("看看会员到期时间  " + vip.data.expireDate);
                this.vipCheck.setChecked(true);

                // Only exactly 1 counts as a yearly member; any other value unchecks the box.
                if (vip.data.isVipYear == 1) {
                    this.yearCheck.setChecked(true);
                } else {
                    this.yearCheck.setChecked(false);
                }

                this.levelStartText.setEnabled(true);
                this.levelEndText.setEnabled(true);
                this.levelStartText.setText("Lv" + vip.data.vipLevel);
                // At the top level nextLevel hides the end label and returns -1, so its text is
                // left as it was.
                int nextVipLevel = nextLevel(vip.data.vipLevel);
                if (nextVipLevel != -1) {
                    this.levelEndText.setText("Lv" + nextVipLevel);
                }
            }

            int max = levelProgress.getMax();
            // The part of the current level already earned: (growth − upgrade) / growth, scaled to
            // the bar's max and rounded. The 1f factor forces float division. Example: growth 200,
            // upgrade 50, max 100 gives 150/200 = 0.75 and progress 75. A growth of 0 gives NaN or
            // infinity instead of throwing.
            float scale = (1f * (vip.data.vipLevelGrowth - vip.data.vipLevelUpgrade)) / vip.data.vipLevelGrowth;
            float progress = scale * max;
            levelProgress.setProgress(Math.round(progress));
        } else if (vip != null && vip.isExpiredVip()) {
            // 过期VIP
            this.progressLayout.setVisibility(View.VISIBLE);
            this.vipPriceText.setVisibility(View.GONE);
            this.msgText.setText("您的VIP特权已到期");
            this.vipCheck.setChecked(false);
            this.yearCheck.setChecked(false);

            this.levelStartText.setEnabled(false);
            this.levelEndText.setEnabled(false);
            
            this.levelStartText.setText("Lv" + vip.data.vipLevel);
            int nextVipLevel = nextLevel(vip.data.vipLevel);
            if (nextVipLevel != -1) {
                this.levelEndText.setText("Lv" + nextVipLevel);
            }

            // Replaces the message set a few lines above, so this text is the one shown.
            this.msgText.setText("您的看看会员已经过期");
            int max = levelProgress.getMax();
            float scale = (1f * (vip.data.vipLevelGrowth - vip.data.vipLevelUpgrade)) / vip.data.vipLevelGrowth;
            float progress = scale * max;
            levelProgress.setProgress(Math.round(progress));
        } else {
            // 普通用户
            this.progressLayout.setVisibility(View.GONE);
            this.vipPriceText.setVisibility(View.VISIBLE);
            this.vipCheck.setChecked(false);
            this.yearCheck.setChecked(false);
            this.msgText.setText("您尚未开通看看会员");
            // Fixed prices: 20 per month now, 30 per month originally.
            setPriceText(20, 30);
        }
    }

    public void setUser(User user) {
        if (user == null) {
            XLLog.d("MyLoginedView", "setUser,pUser:" + user);
            return;
        }
        // The request is made only for a non-empty id, so an empty id leaves the name and avatar
        // as they were.
        if (!TextUtils.isEmpty(user.id)) {
            String url = "http://api.example/notify_client.json" + "?userid=" + user.id;
            ((AsyncHttpClient) XLUserUtil.getInstance().getHttpClient()).post(url, new HttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String content = decodeBody(responseBody);
                    XLLog.d("MyLoginedView", "content:" + content);
                    // A reply with a null userid is dropped before parsing, and the view is left
                    // unchanged.
                    if (content.contains("\"userid\":null")) {
                        XLLog.e("MyLoginedView", "userid is null ,get avaster failed");
                        return;
                    }
                    try {
                        JSONObject json;
                        json = new JSONObject(content);
                        if (json != null && json.optInt("status") == 200) {
                            JSONObject jsData = json.optJSONObject("data");
                            if (jsData != null) {
                                JSONObject jsUser = jsData.optJSONObject("user");
                                if (jsUser != null) {
                                    // optString gives "" when avatar150 is missing, which makes
                                    // loadAvatar show the default image.
                                    avatarUrl = jsUser.optString("avatar150");
                                    // A missing nickname falls back to the stored user's nickname
                                    // when there is a user, otherwise to null.
                                    if (UserManager.getInstance() != null && UserManager.getInstance().getUser() != null)
                                        nickname = jsUser.optString("nickname",
                                                UserManager.getInstance().getUser().nickName);
                                    else
                                        nickname = jsUser.optString("nickname", null);
                                    // Only a non-empty nickname replaces the label and is written
                                    // back into the shared User.
                                    if (!TextUtils.isEmpty(nickname)) {
                                        nameText.setText(nickname);
                                        if (UserManager.getInstance() != null && UserManager.getInstance().getUser() != null)
                                            UserManager.getInstance().getUser().nickName = nickname;
                                    }
                                    XLLog.d("MyLoginedView", "avatar150 = " + avatarUrl);
                                    loadAvatar(avatarUrl);
                                    if (UserManager.getInstance() != null && UserManager.getInstance().getUser() != null)
                                        UserManager.getInstance().getUser().avatar = avatarUrl;
                                }
                            }
                        } else {
                            XLLog.d("MyLoginedView", "status = " + json.optInt("status"));
                            // A non-200 status clears the background and shows the default avatar.
                            avatarImage.setBackgroundResource(0);
                            avatarImage.setImageResource(R.drawable.my_center_default_avater);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, byte[] errorResponse) {
                    super.onFailure(error, errorResponse);
                    XLLog.d("MyLoginedView", "get avatar failure");
                    avatarImage.setBackgroundResource(0);
                    avatarImage.setImageResource(R.drawable.my_center_default_avater);
                }
            });
        }
    }

    /**
     * Builds "current元/月   原价original元/月" and strikes through everything after the three spaces.
     * Example: 20, 30 gives "20元/月   原价30元/月"; the prefix "20元/月   " is 8 characters, so the
     * strike covers index 8 to the end.
     */
    public void setPriceText(int current, int original) {
        String str = current + "元/月" + "   " + "原价" + original + "元/月";

        SpannableString ss = new SpannableString(str);
        StrikethroughSpan span = new StrikethroughSpan();
        // 设置中划线
        ss.setSpan(span, (current + "元/月" + "   ").length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipPriceText.setText(ss);
    }

    /**
     * Levels below 6 return level + 1. At 6 or above it hides the end label as a side effect and
     * returns -1. Example: 5 gives 6; 6 gives -1.
     */
    private int nextLevel(int level) {
        if (level < 6) {
            return level + 1;
        }
        levelEndText.setVisibility(View.GONE);
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_status_logined_rlt_root:
            arrowImage.performClick();
            arrowImage.setPressed(true);
            break;
        case R.id.my_status_logined_img_arrow:
            if (hasVipInfo) {
                // While UserManager reports a VIP update in progress, it shows a toast and opens
                // nothing.
                if(UserManager.getInstance().isUpdatingVipInfo()){
                    ToastUtil.showToast("正在更新VIP信息", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent(context, MyDetailActivity.class);
                intent.putExtra("nickname", nickname);
                intent.putExtra("avatar", avatarUrl);
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * The server sends its text as UTF-8. The empty default is returned only if the charset
     * lookup throws.
     */
    private static String decodeBody(byte[] responseBody) {
        String result = "";
        try {
            result = new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            XLLog.v("MyCenterFragment", "transformSingleCharString error = " + e.getMessage());
        }
        return result;
    }

    /**
     * An empty URL shows the default image at once. On completion, the circular copy is shown only
     * if toCircle returned a bitmap that is not recycled; every path except cancellation also
     * clears the background.
     */
    private void loadAvatar(String url) {

        if (!TextUtils.isEmpty(url)) {
            ImageLoaderHelper.getImageLoader().loadImage(url, 
                    avatarOptions ,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            avatarImage.setBackgroundResource(0);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            avatarImage.setBackgroundResource(0);
                            avatarImage.setImageResource(R.drawable.my_center_default_avater);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            Bitmap cir = CircleBitmapUtil.toCircle(bitmap);
                            if (cir == null || cir.isRecycled())
                                return;
                            avatarImage.setBackgroundResource(0);
                            avatarImage.setImageBitmap(cir);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            avatarImage.setImageResource(R.drawable.my_center_default_avater);
                        }
                    });

        } else {
            avatarImage.setBackgroundResource(0);
            avatarImage.setImageResource(R.drawable.my_center_default_avater);
        }
    }

}
