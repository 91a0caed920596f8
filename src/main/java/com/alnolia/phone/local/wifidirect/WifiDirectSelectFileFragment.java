package com.alnolia.phone.local.wifidirect;

import com.alnolia.phone.KankanToolbarFragment;

/**
 * Picks local files to send over Wi-Fi Direct. The toolbar's up button hands it the back press, which leaves it.
 */
public class WifiDirectSelectFileFragment extends KankanToolbarFragment {
    @Override
    public void onBackPressed() {
        finish();
    }
}
