/*
 * Launched by other apps with a data URI; it makes sure the application is set up, then turns that
 * single URI into the extras LocalMediaSource reads.
 */
package com.cyvolio.kankan.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.player.LocalMediaSource;
import com.alnolia.phone.player.PlayRequest;

/**
 * 其他应用打开视频(ACTION_VIEW)时的播放器: 播放Intent的地址, 本地文件(file://或路径)按本地视频播放, 其他地址按在线播放。
 */
public class KankanPlayerExportActivity extends KankanPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //其他应用打开视频时启动页没有运行: 在此完成Application的初始化
        if (PhoneKankanApplication.instance == null) {
            PhoneKankanApplication.instance = (PhoneKankanApplication) getApplication();
            PhoneKankanApplication.appContext = getApplicationContext();
        }
        if (!PhoneKankanApplication.initialized) {
            PhoneKankanApplication.instance.initialize();
        }
        // Must come after the setup above, because the parent's onCreate builds the play list and
        // the player.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected PlayRequest createPlayList(Intent intent) {
        Uri data = intent.getData();
        // Null makes the parent show its cannot-play toast and finish.
        if (data == null) {
            return null;
        }
        boolean local = data.getScheme() == null || "file".equals(data.getScheme());
        String path = local ? data.getPath() : data.toString();
        Intent play = new Intent();
        play.putExtra("PLAY_MODE", local ? 1 : 0);
        play.putExtra("TITLE", new String[] {data.getLastPathSegment()});
        play.putExtra("URL", new String[] {path});
        play.putExtra("referer", "export");
        return new LocalMediaSource(play);
    }
}
