package com.alnolia.phone.tab.mvupload.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alnolia.phone.interfaces.ItemClickListener;

/** TEMPORARY (tabmicro, not committed): placeholder until tabupload's ActionSheetDialog is merged. */
public class ActionSheetDialog {
    private final Activity activity;
    private String first, second;
    private ItemClickListener listener;

    public ActionSheetDialog(Activity activity) {
        this.activity = activity;
    }

    public void setFirstItemColor(int color) {
    }

    public void setSecondItemColor(int color) {
    }

    public void setFirstItemText(String text) {
        first = text;
    }

    public void setSecondItemText(String text) {
        second = text;
    }

    public void setOnItemClickListener(ItemClickListener l) {
        listener = l;
    }

    public void show() {
        new AlertDialog.Builder(activity).setItems(new String[]{first, second}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onItemClick(which);
            }
        }).show();
    }
}
