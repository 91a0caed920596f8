package com.alnolia.phone;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: the base class runs the app's init, then the home is opened.
 */
public class StartupActivity extends KankanBaseStartupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
