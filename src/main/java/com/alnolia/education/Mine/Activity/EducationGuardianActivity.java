/*
 * The teen-mode status screen. It chooses one of two button sets from the typeid extra. When
 * typeId is 1, the screen is shown in the enabled state, with buttons for turning the mode off and
 * changing the password. For any other value, only the turn-on button is shown. Each button opens
 * EducationGuardianPasswordActivity with a different type code, and that screen does the work.
 */
package com.alnolia.education.Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.education.Base.EducationBaseActivity;
import com.xiangchao.kankan.R;

public class EducationGuardianActivity extends EducationBaseActivity {
    /**
     * Starting without the extra leaves typeId at 0, so the screen shows the not-enabled state.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EducationGuardianActivity.class);

        context.startActivity(intent);
    }

    /**
     * Only the value 1 selects the enabled layout; every other value, including the default 0,
     * gets the not-enabled layout.
     */
    private int typeId;

    public static void startWithType(Context context, int typeid) {
        Intent intent = new Intent(context, EducationGuardianActivity.class);
        intent.putExtra("typeid", typeid);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type is read before initViews, which branches on it. Reading it afterwards would
        // always build the not-enabled layout.
        Bundle bu = getIntent().getExtras();
        if (bu != null) {
            typeId = bu.getInt("typeid");
        }
        setContentView(R.layout.activity_education_teen_guard);
        initViews();
    }

    private void initViews() {

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("青少年模式");

        TextView guardTitle = findViewById(R.id.guardTitle);
        // The enabled layout hides the turn-on button, its tip text and its icon. It then wires
        // turn-off to code 5 and password change to code 3.
        if (typeId == 1) {
            TextView runonButton = findViewById(R.id.runon);
            TextView tip2Text = findViewById(R.id.tip2);
            ImageView tipCoinImage = findViewById(R.id.tipCoin2);
            runonButton.setVisibility(View.GONE);
            tip2Text.setVisibility(View.GONE);
            tipCoinImage.setVisibility(View.GONE);

            guardTitle.setText("青少年模式已开启");

            findViewById(R.id.runoff).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EducationGuardianPasswordActivity.startWithType(EducationGuardianActivity.this, 5);
                }
            });

            findViewById(R.id.modifypwd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EducationGuardianPasswordActivity.startWithType(EducationGuardianActivity.this, 3);
                }
            });
        } else {
            // The not-enabled layout hides the turn-off and change-password buttons and wires
            // turn-on to code 1. Because each branch hides the other's controls, only one button
            // set is ever visible.
            TextView runoffButton = findViewById(R.id.runoff);
            TextView modifypwdButton = findViewById(R.id.modifypwd);
            runoffButton.setVisibility(View.GONE);
            modifypwdButton.setVisibility(View.GONE);
            guardTitle.setText("青少年模式未开启");
            findViewById(R.id.runon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EducationGuardianPasswordActivity.startWithType(EducationGuardianActivity.this, 1);
                }
            });
        }
    }
}
