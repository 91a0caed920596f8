/*
 * Shows a short, centred toast whose text sits on a coloured background chosen by a type code. It
 * inflates its own layout from the application context, so no Activity is needed.
 */
package com.alnolia.phone.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.xiangchao.kankan.R;

/**
 * Toast的封装
 */
public class KKCToast {
    public static final int KKC_ONE = 0x01;
    public static final int KKC_TWO = 0x02;
    public static final int KKC_THREE = 0x03;
    /**
     * This field is static and set only for KKC_ONE to KKC_THREE, so any other type reuses the
     * previous call's background, or none on the first call.
     */
    private static Drawable customDrawable;

    public static void showText(int type, String text) {
        try {
            LayoutInflater li = (LayoutInflater) PhoneKankanApplication.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.layout_c_toast, null);
            //设置自定义的布局
            TextView textView = (TextView) view.findViewById(R.id.tv_view);
            //动态设置textView的背景
            if (type == KKC_ONE) {//背景为黑色
                customDrawable = UIUtil.getCustomDrawable(30, 30, Color.parseColor("#000000"),
                        Color.parseColor("#000000"));
            } else if (type == KKC_TWO) {//背景为绿色
                customDrawable = UIUtil.getCustomDrawable(30, 30, Color.parseColor("#0BBE6D"),
                        Color.parseColor("#0BBE6D"));
            } else if (type == KKC_THREE) {//背景为红色
                customDrawable = UIUtil.getCustomDrawable(30, 30, Color.parseColor("#EA4D4B"),
                        Color.parseColor("#EA4D4B"));
            }
            textView.setBackground(customDrawable);
            textView.setText(text);//设置toast的文字
            // Unlike KKToast, this call is not posted to the main thread. On a thread without a
            // Looper the Toast constructor throws, and the catch below drops the toast.
            Toast toast = new Toast(PhoneKankanApplication.appContext);
            toast.setGravity(Gravity.CENTER, 0, 0);//设置toast显示在屏幕的正中央
            toast.setDuration(Toast.LENGTH_SHORT);//设置显示时长
            toast.setView(view);//toast显示的内容
            toast.show();//显示
        } catch (Exception e) {
            // Any failure, including a missing view id, is printed and swallowed.
            e.printStackTrace();
        }
    }
}
