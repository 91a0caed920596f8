package com.alnolia.phone;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Base of the toolbar screens that carry the common menu: the search entry, which KankanToolbarFragment opens.
 * Subclasses add their own items after super, or clear the menu.
 */
public abstract class KankanToolbarBaseMenuFragment extends KankanToolbarFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A page shown inside another such fragment shares its toolbar: one search entry is enough.
        if (menu.findItem(MENU_SEARCH) == null) {
            addSearchMenu(menu);
        }
    }
}
