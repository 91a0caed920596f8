/*
 * Runs micro-video uploads one at a time as a chain of asynchronous requests. Each step's success
 * callback starts the next step, and any error ends in finish. The queue and the current task are
 * shared state. next takes the head of the queue, and finish always clears current and calls next,
 * so the chain continues until the queue is empty. The steps read current without checking it, so
 * they rely on it staying set until finish.
 */
package com.alnolia.phone.upload;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.UploadMvInfo;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.ClassTagVo;
import com.alnolia.phone.data.request.vos.UploadMvBefore;
import com.alnolia.phone.data.request.vos.UploadVideoInfo;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.IOUtils;
import com.cnet.RequestSender;
import com.cyvolio.common.base.XLLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

/**
 * 上传微视：一次传一个，其余排队。一个任务依次：上传封面图 → uploadMicroBefore 建好剧集里的这一集（得到 dramaId，
 * 任务记到 kk_upload_data，失败后可重试）→ 视频分段上传（每段后发本地广播 upload_progress，带 upload_id 和进度）
 * → uploadMicroAfter。结束时再发一次，success_or_error 为 1 成功、2 失败；成功后清掉 kk_upload_data。
 */
public class UploadManager {
    private static final String TAG = "UploadManager";
    private static final int PART_SIZE = 512 * 1024;

    private static UploadManager instance;

    /**
     * Waiting tasks in arrival order. The task held in current has already been removed from this
     * list.
     */
    private final LinkedList<UploadMvInfo> tasks = new LinkedList<>();
    private UploadMvInfo current;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /** 是否有任务正在上传 */
    public boolean isUploading() {
        return current != null;
    }

    /** 是否有任务在上传或排队 */
    public boolean hasTask() {
        return current != null || !tasks.isEmpty();
    }

    /** 排队上传；已在上传或排队的同一集（dramaId 相同）不再加 */
    public void addTask(UploadMvInfo mvInfo) {
        // && binds before ||. Tasks with no dramaId yet (0) are always queued, since duplicates
        // are only detected by dramaId.
        if (mvInfo == null || mvInfo.getDramaId() != 0 && inHand(mvInfo.getDramaId())) {
            return;
        }
        tasks.add(mvInfo);
        // Only starts when idle. Otherwise, finish of the running task picks this one up.
        if (current == null) {
            next();
        }
    }

    private boolean inHand(int dramaId) {
        // Checks the running task and every queued one for the same dramaId.
        boolean found = current != null && current.getDramaId() == dramaId;
        for (UploadMvInfo task : tasks) {
            found |= task.getDramaId() == dramaId;
        }
        return found;
    }

    private void next() {
        // poll gives null on an empty queue, which leaves current null and the manager idle.
        current = tasks.poll();
        if (current != null) {
            uploadCover();
        }
    }

    private void uploadCover() {
        String cover = current.getInfo() == null ? null : current.getInfo().getCoverPath();
        // Skips the cover upload in three cases: a cover URL is already set, as on a retried task;
        // there is no cover path; or the file is missing. The drama is then created with whatever
        // coverUrl holds.
        if (!TextUtils.isEmpty(current.getCoverUrl()) || TextUtils.isEmpty(cover) || !new File(cover).exists()) {
            uploadBefore();
            return;
        }
        MReqeust request = new MReqeust();
        request.addParam("file", new File(cover));
        RequestSender.post("https://api.shortvideo.example/microDrama/uploadPicForMicroVision", request, new Step() {
            @Override
            public void success(String data) {
                current.setCoverUrl(Parsers.getImageUrlPath(data));
                uploadBefore();
            }
        });
    }

    private void uploadBefore() {
        // A task that already has a dramaId skips creation and restarts the video from part 0.
        if (current.getDramaId() != 0) {
            uploadPart(0);
            return;
        }
        UploadVideoInfo info = current.getInfo();
        if (info == null) {
            finish(false);
            return;
        }
        MReqeust request = new MReqeust();
        // microId is only sent for type 1. Other types send null.
        request.addParam("microId", info.getType() == 1 ? info.getMicroId() : null);
        request.addParam("title", info.getTitle());
        request.addParam("cover", current.getCoverUrl());
        StringBuilder classIds = new StringBuilder();
        for (ClassTagVo classTag : info.getClasses()) {
            // Class ids are joined by commas; for example, ids 3 and 7 give "3,7".
            classIds.append(classIds.length() > 0 ? "," : "").append(classTag.getId());
        }
        request.addParam("classIds", classIds.toString());
        request.addParam("tags", TextUtils.join(",", info.getTags()));
        request.addParam("activityId", info.getActivityId());
        request.addParam("groupId", info.getGroupId());
        request.addParam("provinceId", info.getpCode());
        request.addParam("cityId", info.getcCode());
        request.addParam("districtId", info.getaCode());
        RequestSender.post(Globe.POST_UPLOADMICROBEFORE, request, new Step() {
            @Override
            public void success(String data) {
                UploadMvBefore before = Parsers.getUploadMvBefore(data);
                // A reply without a drama counts as failure, and so does one that does not parse.
                if (before == null || before.getDramaId() == 0) {
                    finish(false);
                    return;
                }
                current.setMicroId(before.getMicroId());
                current.setDramaId(before.getDramaId());
                // The whole task, now carrying its microId and dramaId, is stored as JSON before
                // the first part is sent.
                save(Parsers.gson.toJson(current));
                uploadPart(0);
            }
        });
    }

    /** 传第 index 段（从 0 起）；段数按文件大小算，空文件也算一段 */
    private void uploadPart(final int index) {
        File video = TextUtils.isEmpty(current.getLocalFilePath()) ? null : new File(current.getLocalFilePath());
        if (video == null || !video.isFile()) {
            finish(false);
            return;
        }
        // Ceiling division with at least one part. For example, 1,300,000 bytes in 524,288-byte
        // parts gives 3 parts, and an empty file still gives 1.
        final int parts = (int) Math.max(1, (video.length() + PART_SIZE - 1) / PART_SIZE);
        // Every part reuses the same cache file. This works because parts are sent strictly one
        // after another.
        File part = new File(PhoneKankanApplication.instance.getCacheDir(), "upload_part");
        RandomAccessFile in = null;
        FileOutputStream out = null;
        try {
            in = new RandomAccessFile(video, "r");
            // The last part is shorter. For 1,300,000 bytes, part 2 holds 1,300,000 − 1,048,576 =
            // 251,424 bytes. An empty file gives a zero-length buffer.
            byte[] buffer = new byte[(int) Math.min(PART_SIZE, video.length() - (long) index * PART_SIZE)];
            in.seek((long) index * PART_SIZE);
            in.readFully(buffer);
            out = new FileOutputStream(part);
            out.write(buffer);
        } catch (IOException e) {
            XLLog.e(TAG, "read part failed: " + e);
            finish(false);
            return;
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
        MReqeust request = new MReqeust();
        request.addParam("dramaId", current.getDramaId());
        request.addParam("part", index);
        request.addParam("parts", parts);
        request.addParam("file", part);
        RequestSender.post(Globe.URL_SVIDEO + "/microDrama/uploadVideo", request, new Step() {
            @Override
            public void success(String data) {
                // Progress is the integer percentage of parts done, so 3 parts report 33, 66 and
                // then 100. A result of -1 leaves out the success_or_error extra.
                broadcast((index + 1) * 100 / parts, -1);
                if (index + 1 < parts) {
                    uploadPart(index + 1);
                } else {
                    uploadAfter();
                }
            }
        });
    }

    private void uploadAfter() {
        MReqeust request = new MReqeust();
        request.addParam("dramaId", current.getDramaId());
        RequestSender.post(Globe.POST_UPLOAD_MICROAFTER, request, new Step() {
            @Override
            public void success(String data) {
                // The reply's boolean decides the outcome, so a false reply fails the task just
                // like an error does.
                finish(Parsers.getBoolean(data));
            }
        });
    }

    private void finish(boolean success) {
        // The broadcast goes out before current is cleared, because broadcast reads the dramaId
        // from current.
        broadcast(success ? 100 : 0, success ? 1 : 2);
        if (success) {
            // On failure the stored task is kept, which is what a retry resumes from.
            save("");
        }
        // Cleared before next, so that isUploading and hasTask turn false when the queue is empty.
        current = null;
        next();
    }

    private void broadcast(int progress, int result) {
        Intent intent = new Intent("upload_progress");
        intent.putExtra("upload_progress", progress);
        intent.putExtra("upload_id", current.getDramaId());
        // -1 marks an intermediate progress update. Only the final broadcast carries
        // success_or_error.
        if (result != -1) {
            intent.putExtra("success_or_error", result);
        }
        LocalBroadcastManager.getInstance(PhoneKankanApplication.instance).sendBroadcast(intent);
    }

    private static void save(String json) {
        PhoneKankanApplication.instance.getSharedPreferences("kk_upload_data", Context.MODE_PRIVATE)
                .edit().putString("kk_upload_data", json).apply();
    }

    /** 一步的回调：失败（含服务器拒绝）结束当前任务 */
    private abstract class Step extends MCallback {
        /**
         * Every step's request shares this handler, so after any failure the chain moves on to the
         * next queued task.
         */
        @Override
        public void cError(Entity entity, String message) {
            XLLog.e(TAG, "upload failed: " + message);
            finish(false);
        }
    }
}
