/*
 * Every check walks the episode states through hasState, and canOperate also requires audit status
 * 2. getStateTip tests uploading first, then failed, then audit status, so the first problem found
 * decides the message.
 */
package com.alnolia.phone.tab.mvupload;

import com.alnolia.phone.data.request.vos.VMAllInfoSetVo;

/**
 * 作品能否操作：分享、编辑要审核通过且没有在上传或上传失败的集；删除只要没有在上传的集。
 * getStateTip 给出不能操作的原因（集的 state：0、1 上传中，2、9 上传失败）。
 */
public class MvInfoChecker {

    public static boolean canOperate(VMAllInfoSetVo movie) {
        // Example: audit status 2 with one episode in state 9 gives false. Audit status 2 with
        // every episode in other states gives true.
        return movie.getAuditStatus() == 2 && !hasState(movie, true) && !hasState(movie, false);
    }

    public static boolean canDelete(VMAllInfoSetVo movie) {
        return !hasState(movie, true);
    }

    public static String getStateTip(VMAllInfoSetVo movie) {
        if (hasState(movie, true)) {
            return "视频正在上传中,请稍后操作";
        }
        if (hasState(movie, false)) {
            return "视频上传失败,请重试或删除";
        }
        // Reached only when no episode is uploading or failed. Any status other than 3 or 4,
        // including 2, gets the under-review text.
        switch (movie.getAuditStatus()) {
            case 3:
                return "作品审核未通过";
            case 4:
                return "作品已下架";
            default:
                return "作品审核中,请稍后操作";
        }
    }

    /** uploading 时找正在上传的集，否则找上传失败的集 */
    private static boolean hasState(VMAllInfoSetVo movie, boolean uploading) {
        for (VMAllInfoSetVo.VmSubSetInfo subSet : movie.getMovieSetList()) {
            int state = subSet.getState();
            // States other than 0, 1, 2 and 9 count as neither uploading nor failed.
            if (uploading ? state == 0 || state == 1 : state == 2 || state == 9) {
                return true;
            }
        }
        return false;
    }
}
