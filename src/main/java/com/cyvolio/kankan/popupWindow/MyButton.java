/*
 * Button whose setButtonState sets the selected flag and the background resource together, so
 * state and look change in one call.
 */
package com.cyvolio.kankan.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 筛选框里"最热"/"最新"两个切换按钮：切换选中状态，并换上对应的背景图
 */
public class MyButton extends Button {
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonState(boolean isFocus, int backgroundResId) {
        setSelected(isFocus);
        setBackgroundResource(backgroundResId);
    }
}
