/*
 * Shows the profile page: three rows for avatar, nickname and ID, filled once from
 * EducationUserManager's current user, and a youth-mode entry. Both the youth-mode label and its
 * click target depend on whether a non-empty edu_password is stored in the sp_kankan_education
 * preferences. The label is set in initViews and set again in onResume, so it follows changes made
 * while this screen was hidden.
 */
package com.alnolia.education.Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.entity.EducationUser.EducationUser;
import com.alnolia.education.entity.EducationUser.EducationUserManager;
import com.xiangchao.kankan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EducationMineInfoActivity extends EducationBaseActivity {
    public static void start(Context from) {
        Intent intent = new Intent(from, EducationMineInfoActivity.class);
        from.startActivity(intent);
    }

    public static void start(Context from, long schoolId) {
        Intent intent = new Intent(from, EducationMineInfoActivity.class);
        intent.putExtra("schoolId", schoolId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_mine_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rereads the preference on each resume, so the label follows any change to the stored
        // password made while the screen was not visible.
        SharedPreferences sharedPreferences = this.getSharedPreferences("sp_kankan_education", this.MODE_PRIVATE);
        String password = sharedPreferences.getString("edu_password", "");
        if (password.length() > 0) {
            youthModeText.setText("关闭青少年模式");
        } else {
            youthModeText.setText("开启青少年模式");
        }
    }

    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EducationMineInfoActivity.this.onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("个人资料");
        LinearLayout itemList = (LinearLayout) findViewById(R.id.item_list);
        // Read once, so rows are not refreshed if the user changes while the screen is open. A
        // null user leaves every row at its layout defaults, apart from the fallback avatar.
        EducationUser user = EducationUserManager.getInstance(getApplicationContext()).getUser();
        for (int i = 0; i < 3; ++i) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_education_nick_name, itemList, false);
            TextView titleText = (TextView) view.findViewById(R.id.title);
            TextView contentText = (TextView) view.findViewById(R.id.content);
            ImageView arrowIcon = (ImageView) view.findViewById(R.id.arrowcoin);
            CircleImageView headIcon = (CircleImageView) view.findViewById(R.id.headIcon);
            switch (i) {
                case 0:
                    titleText.setText("头像");
                    // The avatar row hides the text and sets the default image first, so an image
                    // shows even without a user or URL. Glide then replaces it, falling back to
                    // the same drawable on error.
                    contentText.setVisibility(View.INVISIBLE);
                    headIcon.setVisibility(View.VISIBLE);
                    headIcon.setImageResource(R.drawable.education_mine_center_head_coin);
                    if (user != null && user.getLocalHeadPic() != null && user.getLocalHeadPic().length() > 0) {
                        Glide.with(headIcon.getContext()).load(user.getLocalHeadPic()).placeholder(R.drawable.education_mine_center_head_coin).error(R.drawable.education_mine_center_head_coin).into(headIcon);
                    }
                    break;
                case 1:
                    titleText.setText("昵称");
                    if (user != null && user.getNickname() != null) {
                        contentText.setText(user.getNickname());
                    }
                    break;
                case 2:
                    titleText.setText("看看ID");
                    // An ID of 0 or below is treated as missing and leaves the text unset.
                    if (user != null && user.getKankanUserId() > 0) {
                        contentText.setText(user.getKankanUserId() + "");
                    }
                    break;
                default:
                    break;
            }

            itemList.addView(view);
        }

        youthModeText = (TextView) findViewById(R.id.runoff);
        SharedPreferences sharedPreferences = this.getSharedPreferences("sp_kankan_education", this.MODE_PRIVATE);
        String password = sharedPreferences.getString("edu_password", "");
        if (password.length() > 0) {
            youthModeText.setText("关闭青少年模式");
        } else {
            youthModeText.setText("开启青少年模式");
        }
        youthModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the preference again at tap time instead of relying on the label. Type 1
                // is passed when a password is stored, type 2 when none is.
                SharedPreferences sharedPreferences = EducationMineInfoActivity.this.getSharedPreferences("sp_kankan_education", EducationMineInfoActivity.this.MODE_PRIVATE);
                String password = sharedPreferences.getString("edu_password", "");
                if (password.length() > 0) {
                    EducationGuardianActivity.startWithType(EducationMineInfoActivity.this, 1);
                } else {
                    EducationGuardianActivity.startWithType(EducationMineInfoActivity.this, 2);
                }
            }
        });
    }

    private TextView youthModeText;
}
