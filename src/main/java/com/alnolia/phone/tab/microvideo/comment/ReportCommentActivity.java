/*
 * Lets the user report one comment by choosing one of four reasons and submitting it. start passes
 * the comment id as an int extra, and initViews reads it back. Tapping a reason highlights it and
 * stores its type. The report button's tag decides what a tap does: 0 submits, or asks for a
 * choice when none is made; after a successful request the tag becomes 1, the button reads "完成",
 * and the next tap closes the screen.
 */
package com.alnolia.phone.tab.microvideo.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.RequestSender;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 举报评论
 */

public class ReportCommentActivity extends KankanToolbarActivity implements View.OnClickListener {
    /**
     * Read from the launching intent; 0 when the extra is absent.
     */
    private int commentId;
    private ArrayList<TextView> optionViews = new ArrayList<>();
    private TextView reportButton;

    /**
     * -1 means no reason chosen yet; otherwise a value from 1 to 4.
     */
    private int selectedType = -1;

    public static void start(Context context, int commentId) {
        Intent intent = new Intent(context, ReportCommentActivity.class);
        intent.putExtra("start_act_data", commentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_comment);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        commentId = intent.getIntExtra("start_act_data", 0);

        reportButton = (TextView) findViewById(R.id.tv_report);
        // Tag 0 means the screen is still choosing; submitReport sets it to 1 once the report is
        // accepted.
        reportButton.setTag(0);

        TextView one = (TextView) findViewById(R.id.tv_one);
        TextView two = (TextView) findViewById(R.id.tv_two);
        TextView three = (TextView) findViewById(R.id.tv_three);
        TextView four = (TextView) findViewById(R.id.tv_four);

        // The list order must match the indices passed to selectOption, with tv_one at 0 through
        // tv_four at 3.
        optionViews.add(one);
        optionViews.add(two);
        optionViews.add(three);
        optionViews.add(four);
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        reportButton.setOnClickListener(this);
        for (TextView tv : optionViews) {
            tv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_one:
                selectOption(0);
                break;
            case R.id.tv_two:
                selectOption(1);
                break;
            case R.id.tv_three:
                selectOption(2);
                break;
            case R.id.tv_four:
                selectOption(3);
                break;
            case R.id.tv_report:
                int tag = (int) v.getTag();
                if (tag == 0) {
                    if (selectedType == -1) {
                        KKToast.showText("请选择需要举报的类型", Toast.LENGTH_SHORT);
                    } else {
                        submitReport();
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void selectOption(int selection) {
        for (int i = 0; i < optionViews.size(); i++) {
            // Only the chosen option gets the highlight color and every other one is reset, so
            // exactly one stays highlighted.
            optionViews.get(i).setTextColor(ContextCompat.getColor(this, selection == i ?  R.color.C_CCAC6C : R.color.C_5));
        }
        // Types are 1-based: tapping tv_three selects index 2 and sends type 3.
        selectedType = selection + 1;
    }

    // 提交举报
    private void submitReport() {
        MReqeust request = new MReqeust();
        request.addParam("commentId", commentId);
        request.addParam("type", selectedType);
        RequestSender.send("https://svideo-api.example/microvision/comment/report", request, new MCallback() {
            @Override
            public void success(String resultString) {
                // On success the reason list is hidden, the success text is shown, and the button
                // switches to closing the screen.
                findViewById(R.id.ll_type).setVisibility(View.GONE);
                findViewById(R.id.tv_success).setVisibility(View.VISIBLE);
                reportButton.setText("完成");
                reportButton.setTag(1);
            }
        });
    }

}
