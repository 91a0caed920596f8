package com.alnolia.phone.tab.mvupload;

import android.view.View;
import android.view.ViewGroup;

/** The child at index of the ViewGroup with the id inside a row. */
final class ViewGroupTaps {
    static View child(View row, int groupId, int index) {
        return ((ViewGroup) row.findViewById(groupId)).getChildAt(index);
    }
}
