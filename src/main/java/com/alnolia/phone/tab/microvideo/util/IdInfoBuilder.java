/*
 * Builds an IdInfo whose list holds exactly one SimpleMvInfo flagged as video-manager, with the
 * work id, name and starting episode id copied in. fromMovie passes a null name and -1 as the
 * episode id. fromDrama first looks the drama id up in the work's episode list and falls back to
 * fromMovie when nothing matches.
 */
package com.alnolia.phone.tab.microvideo.util;

import com.alnolia.phone.data.request.vos.VMAllInfoSetVo;

import java.util.ArrayList;

/**
 * 作品管理中打开自己的微剧：列表只有这一部，从指定的一集播放，按钮栏为作品管理样式
 */
public class IdInfoBuilder {

    /** 一部微剧，从 setId 这一集播放 */
    public static IdInfo build(int movieId, String movieName, int setId) {
        IdInfo info = new IdInfo(0, false);
        info.setNoMoreTip("没有更多视频了");
        SimpleMvInfo mv = new SimpleMvInfo();
        mv.setMovieId(movieId);
        mv.setMovieName(movieName);
        mv.setEpisodeID(setId);
        mv.setVideoManager(true);
        ArrayList<SimpleMvInfo> list = new ArrayList<>();
        list.add(mv);
        info.setSiList(list);
        return info;
    }

    /** 一部作品，从第一集播放 */
    public static IdInfo fromMovie(VMAllInfoSetVo movie) {
        return build(movie.getMovieId(), null, -1);
    }

    /** 一部作品中 dramaId 为 dramaId 的那一集 */
    public static IdInfo fromDrama(int dramaId, VMAllInfoSetVo movie) {
        // Linear scan in list order, so the first episode with a matching drama id wins. A null
        // episode list makes the for-each throw NullPointerException.
        for (VMAllInfoSetVo.VmSubSetInfo subSet : movie.getMovieSetList()) {
            if (subSet.getDramaId() == dramaId) {
                return build(movie.getMovieId(), null, subSet.getSetId());
            }
        }
        // No episode matched, so the whole work is returned with -1 as the episode id.
        return fromMovie(movie);
    }
}
