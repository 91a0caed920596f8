package com.alnolia.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvolio.kankan.R;

/**
 * A toolbar screen that shows the fragment named in the extra intent_fragment_name, handing it the intent's extras.
 */
public class KankanToolbarFragmentActivity extends KankanToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("intent_fragment_name");
        if (savedInstanceState == null && name != null) {
            Fragment fragment = Fragment.instantiate(this, name, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }
}
