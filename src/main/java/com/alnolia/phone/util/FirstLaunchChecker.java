/*
 * Reports true once for each app version code, and keeps what it has seen in a private
 * SharedPreferences file.
 */
package com.alnolia.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnolia.config.VersionConfig;

public class FirstLaunchChecker
{
    /* 取得“首次启动”标志。如果记住的版本号就是当前版本号，那就取上一次的值；否则，说明是第一次运行这个版本，返回true
     * */
    public static boolean isFirstLaunch( Context ctx )
    {
        boolean firstLaunch = true;
        SharedPreferences pref = ctx.getSharedPreferences( "com.cyvolio.kankan.channel.pref", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = pref.edit();
        // 上次被认作“首次启动”的版本号
        int recordedVerCode = pref.getInt( "key_channel_guide_first_launch_version_code", -1 );

        int verCode = VersionConfig.versionCode;
        // Example: stored 5 and current 6 skip this read, so the method returns true and stores 6
        // with false; the next call then reads false. A missing record (-1) acts like a different
        // version.
        if ( recordedVerCode == verCode )
        {
            firstLaunch = pref.getBoolean( "key_channel_guide_first_launch", true );
        }
        if ( firstLaunch )
        {
            // 记住最后被认作“首次启动”的版本号
            editor.putInt( "key_channel_guide_first_launch_version_code", verCode );
            editor.putBoolean( "key_channel_guide_first_launch", false );
            // commit writes synchronously, so a call made right after this one already sees false.
            editor.commit();
        }
        return firstLaunch;
    }
}
