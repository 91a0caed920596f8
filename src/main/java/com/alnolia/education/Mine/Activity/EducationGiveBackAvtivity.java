/*
 * The refund-request screen. Its back icon and its check button both simply close it through
 * onBackPressed. Nothing is sent from here, so the screen itself only shows the layout and the
 * title.
 */
package com.alnolia.education.Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnolia.education.Base.EducationBaseActivity;
import com.xiangchao.kankan.R;

public class EducationGiveBackAvtivity extends EducationBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, EducationGiveBackAvtivity.class);

        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_education_give_back);

        initViews();
    }

    /**
     * Both listeners call onBackPressed, so confirming leaves the screen exactly as going back
     * does.
     */
    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        // The check button performs no action of its own beyond closing.
        findViewById(R.id.checkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("申请退款");
    }
}
