/*
 * Turns a jump target, chosen by a type string such as "channel", "play" or "h5", into a screen
 * launch. Most branches start KankanToolbarFragmentActivity, with "intent_fragment_name" naming
 * the fragment it should host plus that fragment's extras. A "play" target that is not a short
 * video opens DetailActivity, "app" opens another package, "outer" pages go to the system viewer,
 * and "tab" switches a tab of MainActivity. A branch whose required fields are empty does nothing,
 * and so does an unknown type.
 */
package com.alnolia.phone.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnolia.data.MovieType;
import com.alnolia.phone.BaseWebFragment;
import com.alnolia.phone.DetailActivity;
import com.alnolia.phone.KankanToolbarFragmentActivity;
import com.alnolia.phone.MainActivity;
import com.alnolia.phone.data.JumpTarget;
import com.alnolia.phone.tab.channel.content.ChannelTabFragment;
import com.alnolia.phone.tab.detail.shortvideoflow.ShortVideoFlowFragment;
import com.alnolia.phone.tab.topic.content.TopicContentFragment;

import java.util.Locale;

public class JumpHandler
{
    public static void handleJump(String jumpTargetType, JumpTarget jumTarget, Context context)
    {
        // A null argument is ignored silently and nothing is launched.
        if(jumpTargetType == null || jumTarget == null || context == null)
        {
            return;
        }

        Intent intent = null;
        Bundle bundle = null;

        if (jumpTargetType.equals("channel"))
        {
            // channel_type goes to buildChannelBundle as its resource_type parameter and
            // resource_type goes as its from_where, and from_where decides whether the URL gets
            // the custom suffix.
            if(!TextUtils.isEmpty(jumTarget.channel_type) && !TextUtils.isEmpty(jumTarget.url) && !TextUtils.isEmpty(jumTarget.title) && !TextUtils.isEmpty(jumTarget.channel_type))
            {
                bundle = buildChannelBundle(jumTarget.url, jumTarget.title, jumTarget.channel_type, jumTarget.resource_type);
                intent = new Intent(context, KankanToolbarFragmentActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
        else if (jumpTargetType.equals("play"))
        {
            if(!TextUtils.isEmpty(jumTarget.movieid) && !TextUtils.isEmpty(jumTarget.type))
            {
                // This fills the shared target object in place, so the caller's instance still
                // holds "0" afterwards.
                if(TextUtils.isEmpty(jumTarget.productid))
                {
                    jumTarget.productid = "0";
                }

                // type and movieid have to be decimal integers; otherwise parseInt throws
                // NumberFormatException out of this method.
                if(MovieType.isShortVideo(Integer.parseInt(jumTarget.type)))
                {
                    //短视频播放页面
                    intent = new Intent(context, KankanToolbarFragmentActivity.class);
                    intent.putExtra("id", Integer.parseInt(jumTarget.movieid));
                    // Short videos opened from this branch carry album id 0, unlike the "album"
                    // branch below, which passes the parsed albumid.
                    intent.putExtra("productId", 0);
                    intent.putExtra("albumid", 0);
                    if (!TextUtils.isEmpty(jumTarget.title))
                    {
                        // The title is optional here; without one, no album_title extra is sent.
                        intent.putExtra("album_title", jumTarget.title);
                    }
                    intent.putExtra("intent_fragment_name", ShortVideoFlowFragment.class.getName());
                    context.startActivity(intent);
                }
                else
                {
                    //电影电视剧详情页面，openDetail 已启动该页面
                    bundle = openDetail(jumTarget.movieid, jumTarget.productid, jumTarget.type, context);
                }
            }
        }
        else if (jumpTargetType.equals("topic"))
        {
            if(!TextUtils.isEmpty(jumTarget.topicid)&&!TextUtils.isEmpty(jumTarget.title))
            {
                intent = new Intent(context, KankanToolbarFragmentActivity.class);
                // The topic id is sent as a string, unlike the integer ids of the play branches.
                intent.putExtra("intent_key_topicId", jumTarget.topicid);
                intent.putExtra("intent_key_topic_title", jumTarget.title);
                intent.putExtra("intent_fragment_name", TopicContentFragment.class.getName());
                context.startActivity(intent);
            }
        }
        else if (jumpTargetType.equals("album"))
        {
            if(!TextUtils.isEmpty(jumTarget.albumid) && !TextUtils.isEmpty(jumTarget.movieid) && !TextUtils.isEmpty(jumTarget.title))
            {
                //进入短视频播放页
                intent = new Intent(context, KankanToolbarFragmentActivity.class);
                intent.putExtra("id", Integer.parseInt(jumTarget.movieid));
                intent.putExtra("productId", 0);
                intent.putExtra("albumid", Integer.parseInt(jumTarget.albumid));
                intent.putExtra("album_title", jumTarget.title);
                intent.putExtra("intent_fragment_name", ShortVideoFlowFragment.class.getName());
                context.startActivity(intent);
            }
        }
        else if (jumpTargetType.equals("app"))
        {
            if(!TextUtils.isEmpty(jumTarget.package_name))
            {
                String packageName = jumTarget.package_name;
                // Targets the class named MainActivity inside the given package, so "com.example"
                // becomes "com.example.MainActivity". startActivity throws
                // ActivityNotFoundException if that class does not exist.
                ComponentName cName = new ComponentName(packageName, packageName + ".MainActivity");
                intent = new Intent();
                intent.setComponent(cName);
                context.startActivity(intent);
            }
        }
        else if (jumpTargetType.equals("h5"))
        {
            if(!TextUtils.isEmpty(jumTarget.url) && !TextUtils.isEmpty(jumTarget.title) && !TextUtils.isEmpty(jumTarget.type))
            {
                // A type other than "inner" or "outer" launches nothing.
                if(jumTarget.type.equals("inner"))
                {
                    intent = new Intent(context, KankanToolbarFragmentActivity.class);
                    intent.putExtra("request_web_url", jumTarget.url);
                    intent.putExtra("web_title",jumTarget.title);
                    intent.putExtra("intent_fragment_name", BaseWebFragment.class.getName());
                    context.startActivity(intent);
                }
                else if(jumTarget.type.equals("outer"))
                {
                    intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(jumTarget.url));
                    context.startActivity(intent);
                }
            }
        }
        else if (jumpTargetType.equals("filter"))
        {
            if(!TextUtils.isEmpty(jumTarget.url) && !TextUtils.isEmpty(jumTarget.title))
            {
                // Passing "add_custom" and 0 always takes the custom-URL path in
                // buildChannelBundle.
                bundle = buildChannelBundle(jumTarget.url, jumTarget.title, "add_custom", 0);
                intent = new Intent(context, KankanToolbarFragmentActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
        else if (jumpTargetType.equals("tab"))
        {
            try
            {
                // If context is not a MainActivity, the ClassCastException is caught and printed,
                // and nothing changes.
                MainActivity main = (MainActivity) context;
                main.selectTab(jumTarget.tab_type);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private static Bundle buildChannelBundle(String url, String title, String resource_type, int from_where)
    {
        Bundle bundle = new Bundle();
        // The plain path is taken only when resource_type is not "add_custom" and from_where is
        // neither 3 nor 0. Example: "movie" with from_where 1 keeps "movie" and the raw url, while
        // "movie" with from_where 0 stores "add_custom" and the suffixed url.
        if (!resource_type.equals("add_custom")
            && from_where != CHANNEL_FROM_WHERE_SHIELI && from_where != CHANNEL_FROM_WHERE_CHANNEL)
        {
            bundle.putString("channel_tab_info", resource_type);
            bundle.putString("URL", url);
        }
        else
        {
            bundle.putString("channel_tab_info",
                             "add_custom");
            bundle.putString("URL", buildAddCustomUrl(url));
        }
        bundle.putString("intent_fragment_name", ChannelTabFragment.class.getName());

        bundle.putString(ChannelTabFragment.EXTRA_KEY_CHANNEL_TITEL, title);
        return bundle;
    }

    /**
     * These from_where values force the custom-URL path in buildChannelBundle.
     */
    private static final int CHANNEL_FROM_WHERE_SHIELI = 3;
    private static final int CHANNEL_FROM_WHERE_CHANNEL = 0;

    private static String buildAddCustomUrl(String url)
    {
        // url is appended after formatting, so a '%' in it is kept as is. It should
        // end with '/': "list/" becomes "list/os,az/osver,<release>/productver,<app version>/".
        String format = "os,%s/osver,%s/productver,%s/";

        String osType = "az";
        String osVersion = Build.VERSION.RELEASE;
        String productVersion = AppUtils.getAppVersionName();
        return url + String.format(Locale.US, format, osType, osVersion, productVersion);
    }

    private static Bundle openDetail(String movieid, String productid, String type, Context context)
    {
        Bundle bundle = new Bundle();
        // Integer.valueOf throws NumberFormatException for a non-numeric id, and the exception
        // reaches handleJump's caller.
        bundle.putInt("id", Integer.valueOf(movieid));
        bundle.putInt("type", Integer.valueOf(type));
        bundle.putString("title", "默认标题");
        bundle.putInt("productId", Integer.valueOf(productid));

        Intent in = new Intent(context, DetailActivity.class);
        in.putExtras(bundle);
        context.startActivity(in);
        // The activity has already been started with this bundle; returning it adds no launch.
        return bundle;

    }

}
