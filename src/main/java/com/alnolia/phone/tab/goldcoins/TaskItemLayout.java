/*
 * A task row that inflates its own layout, shows a title, tag, description and action text, and
 * reports its task type when the action text is tapped. Callers set the type with setType, which
 * also styles the tag, then fill the texts with bindItem and register a DialogClickListener. The
 * type stored by setType is what onClick passes to that listener.
 */
package com.alnolia.phone.tab.goldcoins;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnolia.phone.interfaces.DialogClickListener;
import com.xiangchao.kankan.R;

public class TaskItemLayout extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView tvTitle, tvTag, tvDesc, tvAction;
    private int type;
    private DialogClickListener listener;

    public TaskItemLayout(Context context) {
        this(context, null);
    }

    public TaskItemLayout(Context context, AttributeSet attrs) {
        // Both shorter constructors delegate to the three-argument one with defStyleAttr -1, so
        // every construction path inflates the layout and finds the views.
        this(context, attrs, -1);
    }

    public TaskItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.layout_gc_task_item, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvAction = (TextView) findViewById(R.id.tv_getmoney);
        initListeners();
    }

    private void initListeners() {
        tvAction.setOnClickListener(this);
    }

    /**
     * Types 1 to 4 each pick a tag text color, leading icon and background; 1 and 4 share color
     * and background and differ only in the icon. Any other value is stored but leaves the tag's
     * previous styling in place.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            tvTag.setTextColor(0xffeb3314);
            tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_task_item_tip_one, 0, 0, 0);
            tvTag.setBackgroundResource(R.drawable.shape_ccffe5e5_solid_5dp);
        } else if (type == 2) {
            tvTag.setTextColor(0xffffa612);
            tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_task_item_tip_two, 0, 0, 0);
            tvTag.setBackgroundResource(R.drawable.shape_4dffd841_solid_5dp);
        } else if (type == 3) {
            tvTag.setTextColor(0xff00b7ff);
            tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_task_item_tip_three, 0, 0, 0);
            tvTag.setBackgroundResource(R.drawable.shape_1a00b7ff_solid_5dp);
        } else if (type == 4) {
            tvTag.setTextColor(0xffeb3314);
            tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_task_item_tip_four, 0, 0, 0);
            tvTag.setBackgroundResource(R.drawable.shape_ccffe5e5_solid_5dp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getmoney:
                // Clicks before a listener is set are ignored; the reported type is whatever
                // setType stored last, or 0 if it was never called.
                if (listener != null) {
                    listener.onTaskClick(type);
                }
                break;
            default:
                break;
        }
    }

    public void setOnTypeListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(String title, String tag, Spannable desc, String action) {
        tvTitle.setText(title);
        tvDesc.setText(desc);
        tvTag.setText(tag);
        tvAction.setText(action);
    }
}
