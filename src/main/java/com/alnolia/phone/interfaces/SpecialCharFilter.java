package com.alnolia.phone.interfaces;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only letters (Chinese included) and digits through; spaces, punctuation, symbols and emoji are dropped.
 */
public class SpecialCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) && !Character.isSurrogate(c)) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
