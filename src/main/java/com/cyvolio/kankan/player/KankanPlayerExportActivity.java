package com.cyvolio.kankan.player;

import android.content.Intent;
import android.net.Uri;

import com.alnolia.phone.player.LocalMediaSource;
import com.alnolia.phone.player.PlayRequest;

/**
 * 其他应用打开视频(ACTION_VIEW)时的播放器: 播放Intent的地址, 本地文件(file://或路径)按本地视频播放, 其他地址按在线播放。
 */
public class KankanPlayerExportActivity extends KankanPlayerActivity {

    @Override
    protected PlayRequest createPlayList(Intent intent) {
        Uri data = intent.getData();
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
