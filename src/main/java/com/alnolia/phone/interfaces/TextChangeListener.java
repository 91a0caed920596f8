package com.alnolia.phone.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for callers that only want onTextChanged; the other two callbacks do nothing.
 */
public abstract class TextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
