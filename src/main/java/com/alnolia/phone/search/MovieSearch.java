package com.alnolia.phone.search;

import android.app.Activity;

import com.alnolia.phone.KankanToolbarActivity;

/**
 * The search box of a toolbar screen: remembers whether a query was submitted and collapses the box.
 */
public class MovieSearch {
    private final Activity activity;
    private boolean submit = false;

    public MovieSearch(Activity activity) {
        this.activity = activity;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    /** The box offers no suggestions, so no suggestion cursor is ever open. */
    public void closeAdapterCursor() {
    }

    public void collapseSearchView() {
        if (activity instanceof KankanToolbarActivity && ((KankanToolbarActivity) activity).toolbar != null) {
            ((KankanToolbarActivity) activity).toolbar.collapseActionView();
        }
    }
}
