/*
 * Shows one system message passed as a parcelable under "start_act_data", then posts status 1 for
 * that message's id to the server once the text is bound. start launches it with
 * startActivityForResult from a fragment using REQUEST_CODE, so the result returns to that
 * fragment; this activity sets no result itself.
 */
package com.alnolia.phone.tab.my.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.vos.MessageVo;
import com.xiangchao.kankan.R;

public class SystemMsgDetailActivity extends KankanToolbarActivity {
    public static final int REQUEST_CODE = 2035;

    private TextView titleText;
    private TextView stateText;
    private TextView descText;

    public static void start(Fragment fragment, MessageVo vo) {
        Intent intent = new Intent(fragment.getContext(), SystemMsgDetailActivity.class);
        intent.putExtra("start_act_data", vo);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_detail);
        initViews();
        bindData();

    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        stateText = findViewById(R.id.tv_state);
        descText = findViewById(R.id.tv_desc);
        setupBackButton();
    }

    private void bindData() {
        // Read without a null check, which relies on start always putting the message in the
        // intent.
        MessageVo vo = getIntent().getParcelableExtra("start_act_data");
        titleText.setText(vo.getTitle());
        // The description and formatted time are joined with a single space on one line.
        stateText.setText(String.valueOf(vo.getDescriptio() + " " + vo.getFormatTime()));
        descText.setText(String.valueOf(vo.getContent()));

        markAsRead(vo.getId());
    }

    private void markAsRead(int id) {
        MReqeust request = new MReqeust();
        request.addParam("id", id);
        request.addParam("status", 1);
        // The null callback means the result is not observed; the calling list has already marked
        // the row read locally.
        RequestSender.post("https://svideo-api.sample.example/microvision/message/update" , request, null);
    }

    private void setupBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
