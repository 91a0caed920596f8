/*
 * Runs a four-digit PIN screen for teen mode, reused for every step of setting, changing and
 * turning off the PIN. The step comes from the typeId extra, and most steps relaunch this activity
 * with the next step number and the entered PIN as extras. The text watcher lights one underline
 * per typed character and selects the next button only at exactly four characters. The button's
 * handler then compares the entry with the PIN carried in the intent or the one stored under
 * edu_password in the sp_kankan_education preferences. Setting runs 1 → 2, changing runs 3 → 6 →
 * 4, and step 5 turns the mode off, with a reset link that opens the SMS verification screen.
 */
package com.alnolia.education.Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolia.education.Base.ActivityTracker;
import com.alnolia.education.Base.EducationBaseActivity;
import com.alnolia.education.Home.Activity.EducationMainActivity;
import com.alnolia.phone.MainActivity;
import com.alnolia.phone.interfaces.TextWatcherAdapter;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

public class EducationGuardianPasswordActivity extends EducationBaseActivity {
    // 1 设置密码；2 确认密码；3 输入当前密码；4 确认新密码；5 关闭青少年模式；6 输入新密码
    private int passwordType;
    /**
     * PIN entered on the previous step. It stays null when launched without the extra, and then
     * the equals checks in steps 2 and 4 always fail and show the mismatch toast.
     */
    private String savedPassword;
    private SharedPreferences preferences;

    /**
     * Puts no extras, so passwordType stays 0. That matches no case: the next button does nothing
     * and the header keeps its layout texts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EducationGuardianPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, EducationGuardianPasswordActivity.class);
        intent.putExtra("typeId", type);
        context.startActivity(intent);
    }

    public static void startWithTypeAndPassword(Context context, int type, String password) {
        Intent intent = new Intent(context, EducationGuardianPasswordActivity.class);
        intent.putExtra("typeId", type);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("sp_kankan_education", MODE_PRIVATE);
        // getInt returns 0 when typeId is absent, which matches no step.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            passwordType = extras.getInt("typeId");
            savedPassword = extras.getString("password");
        }
        setContentView(R.layout.activity_education_teenguard_password);
        initViews();

    }

    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView updateTitle = (TextView) findViewById(R.id.title);
        updateTitle.setText("青少年模式");

        final EditText passwordEdit = (EditText) findViewById(R.id.edit_password);
        final View line1 = findViewById(R.id.line1);
        final View line2 = findViewById(R.id.line2);
        final View line3 = findViewById(R.id.line3);
        final View line4 = findViewById(R.id.line4);
        final TextView nextButton = (TextView) findViewById(R.id.nextbtn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected only when the field holds exactly four characters (set by the watcher
                // below), so shorter entries are ignored without any message.
                if (v.isSelected()) {

                    switch (passwordType) {
                        case 1:
                            // Nothing is stored yet; the first entry only travels to step 2, which
                            // saves it if the second entry matches.
                            startWithTypeAndPassword(EducationGuardianPasswordActivity.this, 2, passwordEdit.getText() + "");
                            break;
                        case 2:
                            // 确认密码：两次输入一致则保存密码
                            String tempPassword = passwordEdit.getText() + "";
                            if (tempPassword.equals(savedPassword)) {
                                preferences.edit().putString("edu_password", savedPassword).apply();
                                EducationMainActivity.start(EducationGuardianPasswordActivity.this);
                                KKToast.showText("进入青少年模式", 0);
                            } else {
                                KKToast.showText("输入的密码不一致", 0);
                            }

                            break;
                        // Compared against the stored PIN with "" as default. A four-character
                        // entry never equals "", so with no stored PIN this step always shows the
                        // error toast.
                        case 3:
                            String storedPwd = preferences.getString("edu_password", "");
                            if ((passwordEdit.getText() + "").equals(storedPwd)) {
                                // Step 6 does not read this extra; it forwards its own entry to
                                // step 4 as the new PIN.
                                startWithTypeAndPassword(EducationGuardianPasswordActivity.this, 6, passwordEdit.getText() + "");
                            } else {
                                KKToast.showText("密码有误", 0);
                            }
                            break;

                        case 4:
                            // Reuses tempPassword declared in case 2, since all cases share the
                            // switch's scope.
                            tempPassword = passwordEdit.getText() + "";
                            if (tempPassword.equals(savedPassword)) {
                                preferences.edit().putString("edu_password", savedPassword).apply();
                                // Unlike step 2, this branch starts no activity and shows no
                                // toast. What happens next is left to
                                // ActivityTracker.onPasswordChanged.
                                ActivityTracker.onPasswordChanged();
                            } else {
                                KKToast.showText("输入的密码不一致", 0);
                            }

                            break;
                        case 5:
                            String sp_passWord = preferences.getString("edu_password", "");
                            if ((passwordEdit.getText() + "").equals(sp_passWord)) {
                                // An empty string is written rather than the key being removed;
                                // the SMS verification screen does the same on success.
                                preferences.edit().putString("edu_password", "").apply();
                                Intent intent = new Intent(EducationGuardianPasswordActivity.this, MainActivity.class);
                                startActivity(intent);
                                // MainActivity is started first, then the tracker is told to leave
                                // education mode.
                                ActivityTracker.exitEducationMode();

                            } else {
                                KKToast.showText("密码有误", 0);
                            }
                            break;

                        case 6:
                            startWithTypeAndPassword(EducationGuardianPasswordActivity.this, 4, passwordEdit.getText() + "");
                            break;

                        default:
                            break;

                    }
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field resets all four lines to grey, and the switch below then matches
                // no case.
                if (s == null || s.length() == 0) {
                    line1.setBackgroundColor(Color.parseColor("#d8d8d8"));
                    line2.setBackgroundColor(Color.parseColor("#d8d8d8"));
                    line3.setBackgroundColor(Color.parseColor("#d8d8d8"));
                    line4.setBackgroundColor(Color.parseColor("#d8d8d8"));
                }
                // Lights the first n lines for a length n from 1 to 4. For example, "12" makes
                // line1 and line2 blue and leaves line3 and line4 grey. Lengths above 4 match no
                // case and leave the colours as they were.
                switch (s.length()) {
                    case 1:
                        line1.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line2.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        line3.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        line4.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        break;
                    case 2:
                        line1.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line2.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line3.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        line4.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        break;
                    case 3:
                        line1.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line2.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line3.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line4.setBackgroundColor(Color.parseColor("#d8d8d8"));
                        break;
                    case 4:
                        line1.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line2.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line3.setBackgroundColor(Color.parseColor("#00b7ff"));
                        line4.setBackgroundColor(Color.parseColor("#00b7ff"));

                        break;
                }

                // This is the only place the next button's selected state changes, which is what
                // gates the click handler above.
                if (s.length() == 4) {
                    nextButton.setSelected(true);
                } else {
                    nextButton.setSelected(false);
                }
            }
        });

        final TextView contentTitle = (TextView) findViewById(R.id.contentTitle);
        final TextView reset = (TextView) findViewById(R.id.reset);
        TextView content = (TextView) findViewById(R.id.content);

        // Sets the header for each step. Step 5 is the only one that leaves the reset link visible
        // and wires it up.
        switch (passwordType) {
            case 1:
                reset.setVisibility(View.GONE);
                break;
            case 2:
                contentTitle.setText("确认密码");
                reset.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                break;
            case 3:
                contentTitle.setText("修改密码");
                reset.setVisibility(View.GONE);
                content.setText("请输入当前密码");
                break;

            case 4:
                contentTitle.setText("请确认新密码");
                reset.setVisibility(View.GONE);
                content.setText("请输入密码确认");
                break;

            case 5:
                contentTitle.setText("关闭青少年模式");
                content.setVisibility(View.GONE);
                reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens SMS verification as the other way to turn teen mode off without
                        // the PIN.
                        EducationGuardianVerifyActivity.start2(EducationGuardianPasswordActivity.this);

                    }
                });

                break;
            case 6:
                contentTitle.setText("请输入新密码");
                reset.setVisibility(View.GONE);
                content.setText("");
                break;
        }
    }
}
