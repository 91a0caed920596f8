/*
 * A static course-consultation screen. It wires the back icon to close the screen and fills in the
 * title and a fixed contact tip; it makes no requests.
 */
package com.alnolia.education.Mine.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnolia.education.Base.EducationBaseActivity;
import com.xiangchao.kankan.R;

public class EducationCourseConsumeActivity extends EducationBaseActivity {
    /**
     * Started with no extras; the screen needs no input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EducationCourseConsumeActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_education_course_consum);

        initViews();
    }

    /**
     * Only sets fixed texts and closing behaviour. The back icon closes the screen the same way
     * the system back button does.
     */
    private void initViews() {
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("课程咨询");

        TextView tipLB = findViewById(R.id.tipLB);
        tipLB.setText("了解课程详情，获取课程优惠请联系\n010-55501234");
    }
}
