/*
 * Shows one text box with a caller-supplied title, hint and character limit, and returns the
 * trimmed text to the caller. Either start overload puts the three values in extras and initData
 * applies them. A text watcher keeps the count label current, and the save button sends the text
 * back under the same key that carried the title.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.KankanToolbarActivity;
import com.alnolia.phone.interfaces.TextChangeListener;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

public class EditTextActivity extends KankanToolbarActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 2034;

    private EditText contentEdit;
    private TextView titleView, countView;
    private int maxLength;

    /**
     * Title, hint and limit travel under these three keys, which initData reads; both overloads
     * use REQUEST_CODE, so results come back under it.
     */
    public static void start(Activity activity, String title, String hint, int maxLength) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra("start_act_data", title);
        intent.putExtra("start_act_data_one", hint);
        intent.putExtra("start_act_data_two", maxLength);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    public static void start(Fragment fragment, String title, String hint, int maxLength) {
        Intent intent = new Intent(fragment.getContext(), EditTextActivity.class);
        intent.putExtra("start_act_data", title);
        intent.putExtra("start_act_data_one", hint);
        intent.putExtra("start_act_data_two", maxLength);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRawContentMode(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        initViews();
        initData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentEdit = (EditText) findViewById(R.id.et_view);
        countView = (TextView) findViewById(R.id.tv_number);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Shows the current length against the limit, e.g. 12/30; it counts untrimmed
                    // text, including spaces that save later removes.
                    countView.setText(String.valueOf(s.length() + "/" + maxLength));
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("start_act_data");
            String hint = intent.getStringExtra("start_act_data_one");
            // A missing limit becomes 0, and a LengthFilter of 0 lets no characters in.
            maxLength = intent.getIntExtra("start_act_data_two", 0);
            titleView.setText(title);
            contentEdit.setHint(hint);
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            countView.setText(String.valueOf("0/" + maxLength));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Text that is empty after trimming shows a toast and keeps the screen open;
                // otherwise it returns with RESULT_OK under start_act_data.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    KKToast.showText("请输入内容", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("start_act_data", content);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
