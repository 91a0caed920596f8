/*
 * Sends one analytics event through MobclickAgent carrying exactly one attribute, key to value.
 */
package com.alnolia.phone;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟事件统计: 事件带一个属性。
 */
public class UMengEventUtil {

    public static void onEvent(Context context, String eventId, String key, String value) {
        Map<String, String> attributes = new HashMap<String, String>();
        // A null value is sent as an empty string, so the attribute is always present.
        attributes.put(key, value == null ? "" : value);
        MobclickAgent.onEvent(context, eventId, attributes);
    }
}
