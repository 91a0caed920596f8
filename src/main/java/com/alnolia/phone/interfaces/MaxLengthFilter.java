package com.alnolia.phone.interfaces;

import android.text.InputFilter;
import android.text.Spanned;

import com.alnolia.phone.util.KKToast;

/**
 * Keeps a text to at most max characters, cutting what is typed beyond it and saying so in a toast.
 */
public class MaxLengthFilter implements InputFilter {
    private final int max;

    public MaxLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = max - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        KKToast.showText("最多只能输入" + max + "个字", KKToast.LENGTH_SHORT);
        return keep <= 0 ? "" : source.subSequence(start, start + keep);
    }
}
