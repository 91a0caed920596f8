/*
 * Finishes the activity from the header back button and leaves both service hooks empty.
 */
package com.cyvolio.kankan;

import android.view.View;

/**
 * 带标题栏的页面：标题栏的返回按钮(android:onClick="onBack")关闭当前页面
 */
public class HeaderActivity extends KankanActivity {

	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onServiceRegistered() {
	}

	@Override
	protected void onServiceUnregistered() {
	}
}
