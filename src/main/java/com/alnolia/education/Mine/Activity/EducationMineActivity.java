/*
 * Shows the personal center: a header that switches between a sign-in prompt and the user's
 * avatar, nickname and ID, plus a menu of four rows built in code. Login state comes from
 * UserManager, while the header's details come from EducationUserManager's current user. A user
 * listener registered in onCreate and removed in onDestroy refreshes the header when a login is
 * reported. Three of the menu rows open their screen only for a logged-in user and send everyone
 * else to UserActivity.
 */
package com.alnolia.education.Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Order.EducationOrderListActivity;
import com.alnolia.education.entity.EducationUser.EducationUser;
import com.alnolia.education.entity.EducationUser.EducationUserManager;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.user.UserManager;
import com.xiangchao.kankan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EducationMineActivity extends EducationBaseActivity {
    public static void start(Context from) {
        Intent intent = new Intent(from, EducationMineActivity.class);
        from.startActivity(intent);
    }

    public static void start(Context from, long schoolId) {
        Intent intent = new Intent(from, EducationMineActivity.class);
        intent.putExtra("schoolId", schoolId);
        from.startActivity(intent);
    }

    /**
     * Switches header visibility first, so with no EducationUser the right header still appears
     * but keeps whatever avatar, nickname and ID it already showed. An empty or missing avatar URL
     * leaves the current image in place, while an empty nickname clears the text. The ID becomes
     * text through string concatenation, with no range check.
     */
    public void updateHeader(boolean isLogin) {
        noLoginHeader.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        loginHeader.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        if (EducationUserManager.getInstance(getApplicationContext()).getUser() == null) {
            return;
        }

        String headUrl = EducationUserManager.getInstance(getApplicationContext()).getUser().getLocalHeadPic();
        if (headUrl != null && headUrl.length() > 0) {
            Glide.with(headIcon.getContext()).load(headUrl).placeholder(R.drawable.education_mine_center_head_coin).error(R.drawable.education_mine_center_head_coin).into(headIcon);
        }

        String nickname = EducationUserManager.getInstance(getApplicationContext()).getUser().getNickname();
        if (nickname != null && nickname.length() > 0) {
            nicknameText.setText(nickname);
        } else {
            nicknameText.setText("");
        }

        String kankanId = EducationUserManager.getInstance(getApplicationContext()).getUser().getKankanUserId() + "";
        kankanIdText.setText(kankanId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the manager stops calling into this activity
        // once it is destroyed.
        EducationUserManager.getInstance(getApplicationContext()).registerUserListener(userListener);
        setContentView(R.layout.activity_education_mine);
        initViews();
        // Sets the header once at start; afterwards only onUserLogin updates it.
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EducationUserManager.getInstance(getApplicationContext()).unregisterUserListener(userListener);
    }

    private final EducationUserManager.UserListener userListener = new EducationUserManager.UserListener() {
        @Override
        public void onUserLogin(EducationUser user) {
            refreshUserInfo();
        }

        // Logout is ignored here, so the header keeps its logged-in look until another login is
        // reported or the activity is created again.
        @Override
        public void onUserLogout() {
        }
    };

    /**
     * A null manager or a guest counts as logged out; otherwise the header follows isLoggedIn.
     */
    private void refreshUserInfo() {
        UserManager userManager = UserManager.getInstance();
        if (userManager != null && !userManager.isGuest()) {
            if (userManager.isLoggedIn()) {
                updateHeader(true);
            } else {
                updateHeader(false);
            }
        } else {
            updateHeader(false);
        }
    }

    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EducationMineActivity.this.onBackPressed();
            }
        });

        headIcon = (CircleImageView) findViewById(R.id.headIcon);
        nicknameText = (TextView) findViewById(R.id.nickname);
        levelIcon = (ImageView) findViewById(R.id.levelcoin);
        kankanIdText = (TextView) findViewById(R.id.kankanid);
        noLoginHeader = findViewById(R.id.mine_header_no_login);
        loginHeader = findViewById(R.id.mine_header_login);
        noLoginHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EducationMineActivity.this, UserActivity.class));
            }
        });
        loginHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EducationMineInfoActivity.start(EducationMineActivity.this);
            }
        });

        ((TextView) findViewById(R.id.title)).setText("个人中心");
        // Colour 0 is fully transparent, so the title bar shows the page behind it; its shadow is
        // hidden as well.
        findViewById(R.id.navigation_header_container).setBackgroundColor(0);
        findViewById(R.id.shadow).setVisibility(View.GONE);
        noLoginHeader = findViewById(R.id.mine_header_no_login);
        loginHeader = findViewById(R.id.mine_header_login);

        LinearLayout itemList = (LinearLayout) findViewById(R.id.item_list);

        // Every row inflates the same layout, and the index picks its label and click target. Rows
        // are added in index order, so reordering the cases changes the menu order.
        for (int i = 0; i < 4; ++i) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_education_mine_center, itemList, false);
            TextView nameText = (TextView) view.findViewById(R.id.itemname);
            switch (i) {
                case 0:
                    nameText.setText("我的订单");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Login is checked at tap time rather than when the row is built, so a
                            // later login takes effect without rebuilding the menu.
                            UserManager userManager = UserManager.getInstance();
                            if (userManager != null && userManager.isLoggedIn()) {
                                EducationOrderListActivity.startOrderList(EducationMineActivity.this);
                            } else {
                                startActivity(new Intent(EducationMineActivity.this, UserActivity.class));
                            }
                        }
                    });
                    break;
                case 1:
                    nameText.setText("播放历史");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserManager userManager = UserManager.getInstance();
                            if (userManager != null && userManager.isLoggedIn()) {
                                EducationHistoryActivity.start(EducationMineActivity.this);
                            } else {
                                startActivity(new Intent(EducationMineActivity.this, UserActivity.class));
                            }
                        }
                    });
                    break;
                case 2:
                    nameText.setText("我的收藏");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserManager userManager = UserManager.getInstance();
                            if (userManager != null && userManager.isLoggedIn()) {
                                EducationCollectionActivity.start(EducationMineActivity.this);
                            } else {
                                startActivity(new Intent(EducationMineActivity.this, UserActivity.class));
                            }
                        }
                    });
                    break;
                case 3:
                    nameText.setText("课程咨询");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Course consulting opens without any login check, unlike the other
                            // rows.
                            EducationCourseConsumeActivity.start(EducationMineActivity.this);
                        }
                    });
                    break;
                default:
                    break;
            }

            itemList.addView(view);
        }
    }

    private TextView nicknameText;
    private CircleImageView headIcon;
    private ImageView levelIcon;
    private TextView kankanIdText;
    private View loginHeader;
    private View noLoginHeader;
}
