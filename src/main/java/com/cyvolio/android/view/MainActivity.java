/*
 * Activity whose onCreate only calls the superclass, setting no content view.
 */
package com.cyvolio.android.view;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity 
{
	int currentSelectedIndex = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
}
