/*
 * Opens a gold-coin rules web page inside KankanToolbarFragmentActivity, passing through extras
 * which fragment to host, which page to load and which title to show.
 */
package com.alnolia.phone.tab.goldcoins.dialog;

import android.content.Context;
import android.content.Intent;

import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.KankanToolbarFragmentActivity;

/**
 * 打开金币活动的说明页：按说明文案的编码打开对应网页。
 */
public class GcRuleWebOpener {
    private final Context context;

    public GcRuleWebOpener(Context context) {
        this.context = context;
    }

    /** code：文案编码，如 regular_text_activity_rules */
    public void open(String code) {
        Intent intent = new Intent(context, KankanToolbarFragmentActivity.class);
        intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
        intent.putExtra("request_web_url", "https://micro.video.example/goldCoin/regular?code=" + code);
        intent.putExtra("web_title", "金币规则");
        // Started from the given context without FLAG_ACTIVITY_NEW_TASK, so callers pass an
        // Activity context.
        context.startActivity(intent);
    }
}
