package com.telsario.tasklib.download;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.xutils.common.Callback;

import org.apache.commons.io.IOUtils;

/**
 * 下载任务信息
 */
public abstract class DownloadInfo implements Serializable {

    /**
     * Log tag used only by the Base64 conversion methods below when serialization or parsing
     * fails.
     */
    private static final String TAG=DownloadInfo.class.getSimpleName();

    /**
     * Identity of the task: equals and hashCode rely on this value alone, and hashCode calls
     * hashCode() on it, so it must not return null.
     */
    public abstract String getDownloadKey();

    public abstract String getDownloadFileSavePath();

    public abstract String getDownloadURL();


    /**
     * Plain int status codes kept in the status field through setStatus; they are separate from
     * the state field, which holds a DownloadState value.
     */
    public static final int STATUS_DEFAULT   = 0;
    public static final int STATUS_WAITING   = 1;
    public static final int STATUS_STARTED   = 2;
    public static final int STATUS_LOADING   = 3;
    public static final int STATUS_SUCCESS   = 4;
    public static final int STATUS_FINISHED  = 5;
    public static final int STATUS_CANCELLED = 6;
    public static final int STATUS_ERROR     = 7;

    /**
     * These three package-private fields are not transient, so toBase64String writes them along
     * with the private fields.
     */
    DownloadState state = DownloadState.NOT_START;  // 任务状态
    long          current;                          // 当前下载进度
    long          total;                            // 任务总大小

    /**
     * Transient, so toBase64String never writes it and an object rebuilt by parseBase64String has
     * it as null until it is set again.
     */
    transient Callback.Cancelable cancelable; // 下载任务的Callback.Cancelable

    /**
     * Separate from getDownloadKey; equals and hashCode never read this field.
     */
    private String key;// 唯一标识,
    private String version;// 下载文件的版本号
    private String url;// 下载链接
    private String path;// 保存路径
    private long   length;// 文件总大小
    private int    progress;//进度
    private int    status;//状态,
    private String postfix;
    private String org;
    private String channel;
    private boolean preInstall;
    private int     apkFitlerNotify;
    private String     appName;
    private String     versionName;

    private long unloaded_at; // 创建时间/更新时间

    private int     taskId;
    private int     force;//是否强制更新
    private int     repeat;   // 1  强制更新  2  覆盖安装
    /**
     * 以下为 游戏专用字段*
     */
    private int m_id;
    private long   max_duration;


    public long getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(long max_duration) {
        this.max_duration = max_duration;
    }

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }
    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public long getUnloaded_at() {
        return unloaded_at;
    }

    public void setUnloaded_at(long unloaded_at)
    {
        this.unloaded_at = unloaded_at;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }


    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getApkFitlerNotify() {
        return apkFitlerNotify;
    }

    public void setApkFitlerNotify(int apkFitlerNotify) {
        this.apkFitlerNotify = apkFitlerNotify;
    }


    /**
     * Replaces a null key with an empty string and stores it, so after the first call the field
     * itself is non-null and toString shows '' instead of 'null'; the other String getters below
     * follow the same pattern.
     */
    public String getKey() {
        if (key == null) {
            key = "";
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        if (version == null) {
            version = "";
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        if (path == null) {
            path = "";
        }
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getCurrent() {
        return current;
    }

    /**
     * Stores the value in current rather than in progress; nothing in this class derives the
     * percentage from current and total.
     */
    public void setCurrent(long progress) {
        this.current = progress;
    }


    /**
     * Clamps the stored percentage into 0..100 and writes the clamped value back, because
     * setProgress stores whatever it is given; for example, setProgress(130) followed by
     * getProgress() returns 100 and leaves the field at 100, and -5 becomes 0.
     */
    public int getProgress() {
        if(progress<0)
        {
            progress=0;
        }else if(progress>100)
        {
            progress=100;
        }
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPostfix() {
        if (postfix == null) {
            postfix = "";
        }
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public String getOrg() {
        if (org == null) {
            org = "";
        }
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getChannel() {
        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isPreInstall() {
        return preInstall;
    }

    public void setPreInstall(boolean preInstall) {
        this.preInstall = preInstall;
    }

    /**
     * Final, so every subclass compares by download key only; if either side's key is null or
     * empty the result is false, even when obj is this same instance, so such objects never match
     * in equality-based lookups.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj==null) {
            return false;
        }
        if (obj instanceof DownloadInfo) {
         DownloadInfo another= (DownloadInfo) obj;
            if(again(another)||again(this))
            {
                return false;
            }
            return  another.getDownloadKey().equals(this.getDownloadKey());
        }
        return false;
    }

    /**
     * True when the key is null or has length zero, as decided by TextUtils.isEmpty.
     */
    private boolean again(DownloadInfo downloadInfo)
    {
        return TextUtils.isEmpty(downloadInfo.getDownloadKey());
    }

    /**
     * Final and based on the same key as equals, so equal objects share a hash; a null key throws
     * a NullPointerException here.
     */
    @Override
    public final int hashCode() {
        return this.getDownloadKey().hashCode();
    }

    /**
     * Serializes this object, including the fields of the concrete subclass, with Java
     * serialization, then encodes the bytes with Base64.DEFAULT, which inserts line breaks. Any
     * exception, such as a non-serializable subclass field, is logged and turns into a null
     * result.
     */
    public String toBase64String()
    {
        ByteArrayOutputStream bos=null;
        ObjectOutputStream s =null;
        try
        {
            bos = new ByteArrayOutputStream();
            s = new ObjectOutputStream(bos);
            s.writeObject(this);
            byte[] byteArray = bos.toByteArray();
            return Base64.encodeToString(byteArray,Base64.DEFAULT);
        }catch (Exception e)
        {
            Log.i(TAG,"toBase64String出错"+e.toString());
            return null;
        }finally {
            // closeQuietly ignores null and close errors, so cleanup still runs when construction
            // failed partway.
            IOUtils.closeQuietly(s);
            IOUtils.closeQuietly(bos);
        }
    }

    /**
     * Reverses toBase64String and returns null for null or empty text. The Base64 decode runs
     * before the try block, so an exception it throws is not caught here and reaches the caller.
     */
    public static DownloadInfo parseBase64String(String saveText)
    {
        if(TextUtils.isEmpty(saveText))
        {
            return null;
        }
        byte[] base64 = Base64.decode(saveText,Base64.DEFAULT);
        ByteArrayInputStream bais =null;
        ObjectInputStream ois = null;
        DownloadInfo downloadInfo=null;
        try
        {
            bais = new ByteArrayInputStream(base64);
            //用获得的InputStream创建基类为InputStream的对象ObjectInputStream对象
            //使用ObjectInputStream对象的readObject()从流中读取对象。
            ois = new ObjectInputStream(bais);
            //从流中读取对象，但是读取的顺序要和写入的顺序一样
            downloadInfo = (DownloadInfo) ois.readObject();
            // Only objects written by toBase64String are expected here. A stream holding another
            // type fails the cast, and that exception, like a missing class or corrupt data, is
            // logged and yields null.
            return downloadInfo;
        }catch (Exception e)
        {
            Log.i(TAG, "parseDBSaveString "+ e.toString());
            return null;
        }finally {
            IOUtils.closeQuietly(bais);
            IOUtils.closeQuietly(ois);
        }

    }

    /**
     * File suffixes for use with setPostfix; getPostfix returns an empty string when none was set.
     */
    public static final String POSTFIX_APK = ".apk";
    public static final String POSTFIX_CX  = ".kk";

    /**
     * Reads the fields directly instead of using the getters, so progress is printed unclamped and
     * strings not yet read through their getters may print as null; cancelable is included through
     * its own toString.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "state=" + state +
                ", current=" + current +
                ", total=" + total +
                ", cancelable=" + cancelable +
                ", key='" + key + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", length=" + length +
                ", progress=" + progress +
                ", status=" + status +
                ", postfix='" + postfix + '\'' +
                ", org='" + org + '\'' +
                ", channel='" + channel + '\'' +
                ", preInstall=" + preInstall +
                ", apkFitlerNotify=" + apkFitlerNotify +
                ", appName='" + appName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", taskId=" + taskId +
                ", unloaded_at=" + unloaded_at +
                ", force=" + force +
                ", repeat=" + repeat +
                ", m_id=" + m_id +
                ", max_duration=" + max_duration +
                '}';
    }
}
