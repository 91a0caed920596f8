/*
 * Represents one playable video with up to five quality URLs, plus its play position, length and
 * chosen quality, and keeps a single in-memory playlist for stepping between episodes. A record is
 * built either from a packed URL string, which parser splits into the quality slots, or by load,
 * which reads a row of the provider's normal_play_record table. save writes the record back,
 * updating the row with the same id or inserting a new one. Absent URLs appear as null or as the
 * text "null", because save stores each slot through string concatenation. The playlist side is
 * static: PutPlayAllUrl must run first, then FindNeedVideoUrl, whose result is read through
 * GetNeedUrl and GetNeedSubTitle.
 */
package com.cyvolio.kankan.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.kankan.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class VideoItem {

    private static final String TAG = "KankanUrl";
    /**
     * Slot indexes into mUrl run from 0 to 4; VIDEO_TYPE is the slot count and the exclusive upper
     * bound used by getUrl and getSuitableType, not a slot itself.
     */
    public static final int VIDEO_HD = 2;
    public static final int VIDEO_STANDARD = 1;
    public static final int VIDEO_NORMAL = 0;
    public static final int VIDEO_SUPER = 3;
    public static final int VIDEO_TYPE = 5;
    public static final int VIDEO_3D = 4;

    /**
     * One URL per quality slot, indexed by the VIDEO_* constants; both constructors allocate
     * exactly five entries.
     */
    private String[] mUrl;
    private String mMovieId;
    private String mFileName;
    private int mPlayTime = 0;
    private int mLength;
    /**
     * Stays -1 until setSuitableType or load sets it; save stores it, but getSuitableType only
     * logs it and derives its answer from mUrl.
     */
    private int mVideoType = -1;

    /**
     * Used only by load, which fills every field from the cursor right after construction.
     */
    private VideoItem(String movieId) {
        mMovieId = movieId;
        mUrl = new String[5];
        mFileName = null;
    }

    /**
     * url must be non-null, since parser calls url.length() and throws NullPointerException on
     * null; parser also throws on a malformed entry, so bad input never yields an object.
     */
    public VideoItem(String movieId, String url, String name) {
        Util.log(TAG, "URL:" + url);
        mMovieId = movieId;
        mUrl = new String[5];
        mFileName = name;
        parser(url);
        decode();
    }

    private void decode() {
    }

    public void setSuitableType(int suitableType) {
        mVideoType = suitableType;
    }
    
    /**
     * Prefers the normal slot, and otherwise returns the first slot whose URL is neither null nor
     * "null". Example: slots [null, "null", "h", ...] give 2. If every slot is empty the loop runs
     * to the end and returns 5, which getUrl rejects with null.
     */
    public int getSuitableType() {
        Util.log(TAG, "getSuitableType mVideoType : " + mVideoType);
        if (null == mUrl[VIDEO_NORMAL] || "null".equals(mUrl[VIDEO_NORMAL])) {
            int i = 0;
            for (i = 0; i < VIDEO_TYPE; i++) {
                Util.log(TAG, "<i, url> -> <" + i + ", " + mUrl[i] + ">");
                if (null != mUrl[i] && !"null".equals(mUrl[i])) {
                    Util.log(TAG, " getSuitableType Ok : i : " + i + " , mUrl[i] : " + mUrl[i]);
                    break;
                }
            }
            Util.log(TAG, "type:" + i);
            return i;
        }
        return VIDEO_NORMAL;

    }

    public void setPlayTime(int pt) {
        mPlayTime = pt;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public void setLength(int url_len) {
        mLength = url_len;
    }

    public int getLength() {
        return mLength;
    }

    public String getMovieId() {
        return mMovieId;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fn) {
        mFileName = fn;
    }

    /**
     * Only slot 4 decides this; the "null" text check matches what save writes for a missing URL.
     */
    public boolean Is3DVideo() {
        Util.log(TAG, " enter Is3dVideo mUrl.length() : " + mUrl.length);
        if (null == mUrl[VideoItem.VIDEO_3D] || "null".equals(mUrl[VideoItem.VIDEO_3D])) {
            return false;
        }
        return true;
    }

    /**
     * Out-of-range types, including the 5 that getSuitableType can return, give null instead of
     * throwing.
     */
    public String getUrl(int type) {
        if (type < 0 || VIDEO_TYPE <= type) {
            return null;
        }

        return mUrl[type];
    }

    public static boolean isHDVideo(String strUrl) {
        return IsExistVideo(strUrl);
    }

    public static boolean isStandardVideo(String strUrl) {
        return IsExistVideo(strUrl);
    }

    public static boolean isNormalVideo(String strUrl) {
        return IsExistVideo(strUrl);
    }

    /**
     * The three public checks share this one test, so they differ only in which slot's URL the
     * caller passes in.
     */
    private static boolean IsExistVideo(String strUrl) {
        boolean bRetVal = false;
        try {
            if (null == strUrl || "null".equals(strUrl)) {

                Util.log(TAG, " null == strUrl || null.equals(strUrl)");
                return bRetVal;
            } else {
                bRetVal = true;
            }
        } catch (Exception e) {
        }
        return bRetVal;
    }

    /**
     * Returns null when the provider gives no cursor or has no row with this id.
     */
    public static VideoItem load(Context context, String movieId) {
        Util.log(TAG, "load Movie id:" + movieId);
        VideoItem item = null;
        VideoItem retVal = null;
        ContentResolver resolver = context.getContentResolver();
        String uri = "content://com.cyvolio.kankan.provider/normal_play_record";
        String files[] = new String[] {
                "vedio_name", "vedio_url_normal",
                "vedio_url_standard", "vedio_url_hd",
                "vedio_url_sd", "vedio_url_3d", "vedio_time",
                "vedio_length", "vedio_suitable_type"
        };

        // The getString and getInt calls below read by position, so their order must match the
        // files projection; adding or moving a column means changing both.
        Cursor cursor = resolver
                .query(Uri.parse(uri), files, "_id=?", new String[] {
                    String.valueOf(movieId)
                }, null);
        if (cursor == null) {
            Util.log(TAG, "cursor:" + cursor);
        } else if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            int column = 0;
            item = new VideoItem(movieId);
            item.mFileName = cursor.getString(column++);
            item.mUrl[VIDEO_NORMAL] = cursor.getString(column++);
            item.mUrl[VIDEO_STANDARD] = cursor.getString(column++);
            item.mUrl[VIDEO_HD] = cursor.getString(column++);
            item.mUrl[VIDEO_SUPER] = cursor.getString(column++);
            item.mUrl[VIDEO_3D] = cursor.getString(column++);
            item.mPlayTime = cursor.getInt(column++);
            item.mLength = cursor.getInt(column++);
            item.mVideoType = cursor.getInt(column++);
            // The cursor is closed here and in the empty-result branch; the null branch has
            // nothing to close.
            cursor.close();
            Util.log(TAG, "item:" + item);
            retVal = item;
            if (retVal != null) {
                Util.log(TAG, "file name:" + retVal.mMovieId);
                Util.log(TAG, "file name:" + retVal.mFileName);
                Util.log(TAG, "play time:" + retVal.mPlayTime);
                Util.log(TAG, "length:" + retVal.mLength);
                Util.log(TAG, "SD Url:" + retVal.mUrl[VIDEO_SUPER]);
                Util.log(TAG, "3D Url:" + retVal.mUrl[VIDEO_3D]);
                Util.log(TAG, "HD Url:" + retVal.mUrl[VIDEO_HD]);
                Util.log(TAG, "SD Url:" + retVal.mUrl[VIDEO_STANDARD]);
                Util.log(TAG, "NL Url:" + retVal.mUrl[VIDEO_NORMAL]);
            }
        } else {
            Util.log(TAG, "cursor count:0");
            cursor.close();
        }
        return retVal;
    }

    public static void save(Context context, VideoItem item) {
        Util.log(TAG, "save");
        Util.log(TAG, "item:" + item);
        if (item != null) {
            Util.log(TAG, "file name:" + item.mMovieId);
            Util.log(TAG, "file name:" + item.mFileName);
            Util.log(TAG, "play time:" + item.mPlayTime);
            Util.log(TAG, "length:" + item.mLength);
            Util.log(TAG, "SD Url:" + item.mUrl[VIDEO_SUPER]);
            Util.log(TAG, "3D Url:" + item.mUrl[VIDEO_3D]);
            Util.log(TAG, "HD Url:" + item.mUrl[VIDEO_HD]);
            Util.log(TAG, "SD Url:" + item.mUrl[VIDEO_STANDARD]);
            Util.log(TAG, "NL Url:" + item.mUrl[VIDEO_NORMAL]);
        }
        ContentResolver resolver = context.getContentResolver();
        String uri = "content://com.cyvolio.kankan.provider/normal_play_record";
        // A null name becomes "Unknown" on the item itself, so the caller's object changes too.
        if (item.mFileName == null) {
            item.mFileName = "Unknown";
        }
        ContentValues content = new ContentValues();
        content.put("_id", item.mMovieId);
        content.put("vedio_name", item.mFileName);
        content.put("date_time", Util.getDateTime());
        // Concatenating with "" turns a null URL into the text "null", which is why the readers
        // treat "null" as absent.
        content.put("vedio_url_normal", "" + item.mUrl[VIDEO_NORMAL]);
        content.put("vedio_url_standard", "" + item.mUrl[VIDEO_STANDARD]);
        content.put("vedio_url_hd", "" + item.mUrl[VIDEO_HD]);
        content.put("vedio_url_sd", "" + item.mUrl[VIDEO_SUPER]);
        content.put("vedio_url_3d", "" + item.mUrl[VIDEO_3D]);
        content.put("vedio_time", Integer.valueOf(item.mPlayTime));
        content.put("vedio_length", Integer.valueOf(item.mLength));
        content.put("vedio_suitable_type", Integer.valueOf(item.mVideoType));

        String[] idArgs = new String[] {
            String.valueOf(item.mMovieId)
        };
        // date_time is refreshed on update as well, so a replayed video moves to the front of the
        // date_time DESC order used for eviction below.
        Cursor cursor = resolver.query(Uri.parse(uri), null, "_id=?", idArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            Util.log(TAG, "update");
            resolver.update(Uri.parse(uri), content, "_id=?", idArgs);
        } else {
            Util.log(TAG, "insert");
            // _id comes first in this projection, so cr.getString(0) below reads the id of the row
            // under the cursor; eviction happens only when the count is exactly 20.
            Cursor cr = resolver.query(Uri.parse(uri), new String[] {
                    "_id", "vedio_time"
            }, null, null,
                    " date_time DESC");
            // Keep at most 20 records: drop the oldest before inserting
            if (cr != null && cr.getCount() == 20) {
                cr.moveToLast();
                resolver.delete(Uri.parse(uri), "_id=?",
                        new String[] {
                            cr.getString(0)
                        });
                resolver.insert(Uri.parse(uri), content);
            } else {
                resolver.insert(Uri.parse(uri), content);
            }
            if (cr != null) {
                cr.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private static final String URL_START_FLAG = "!@!";
    private static final char URL_END_FLAG = ';';
    public static final int TIME_CRASH_IN_SEC = 2;
    public static final int TIME_CRASH_IN_MILL = 2000;


    // Each entry is a type digit, then "!@!", then the url ending with ';'
    private void parser(String url) {
        // last always points at the type digit of the entry being parsed.
        int last = 0;
        int start_flag_len = URL_START_FLAG.length();
        int url_len = url.length();
        int start = 0;
        int end = 0;
        int info_type = 0;
        int end_flag_index = 0;

        Util.log(TAG, url);
        while (url_len > last) {
            start = url.indexOf(URL_START_FLAG, last);
            // The next entry's flag marks where this entry's URL stops.
            end = url.indexOf(URL_START_FLAG, start + start_flag_len);
            // For the final entry, the ';' must be the last character of the whole string.
            if (-1 == end) {
                end = url_len;
                end_flag_index = end - 1;
            } else {
                // skip the type digit of the next entry
                end_flag_index = end - 2;
            }
            if (URL_END_FLAG != url.charAt(end_flag_index)) {
                throw new IllegalArgumentException("Url do not end with ';'");
            }

            // Only one character is read, so types are single digits, and a non-digit throws
            // NumberFormatException. Digit d goes to slot d-1, so 1 is normal and 5 is 3D.
            info_type = Integer.valueOf(url.substring(last, last + 1));
            if (0 < info_type && VIDEO_TYPE >= info_type) {
                mUrl[info_type - 1] = url.substring(start + start_flag_len, end_flag_index);
                Util.log(TAG, info_type + "->" + mUrl[info_type - 1]);
            } else {
                Util.log(TAG, "Error Video Type:" + info_type);
            }

            // Trace with "1!@!a;2!@!b;": the first pass finds flags at 1 and 7, checks ';' at 5,
            // stores "a" in slot 0 and sets last to 6. The second pass finds no later flag, checks
            // ';' at 11, stores "b" in slot 1 and sets last to 12, which ends the loop.
            last = end_flag_index + 1;
        }

    }
    /**
     * Holds at most one playlist, keyed by movie id, since PutPlayAllUrl clears it before adding.
     */
    private static Map<String, Vector<CSubUrl>> mAllPlayeUrl = new HashMap<String, Vector<CSubUrl>>();


    /**
     * Hold the result of the last successful FindNeedVideoUrl; a failed search leaves the previous
     * values in place, so callers should check its return before reading them.
     */
    private static String needUrl = "";
    private static String subTitle = "";

    public static String GetNeedSubTitle() {
        Util.log(TAG, " GetNeedSubTitle subTitle : " + subTitle);
        return subTitle;
    }

    public static String GetNeedUrl() {
        Util.log(TAG, " GetNeedUrl needUrl : " + needUrl);
        return needUrl;
    }

    /**
     * Finds the first playlist entry whose URL contains strCurlUrl, then picks the entry after it
     * (bNextVideo true) or before it. Returns 0 when that neighbour exists, and 1 when the movie
     * is unknown, nothing matches, the match sits at the end being stepped past, or an exception
     * is thrown, e.g. for a null strCurlUrl.
     */
    public static int FindNeedVideoUrl(String nMovieId, String strCurlUrl, boolean bNextVideo) {
        int nRet = 1;
        Util.log(TAG, "FindNextVideoUrl  nMovieId : " + nMovieId + " , strCurlUrl : " + strCurlUrl
                + " , bNextVideo : " + bNextVideo);
        try {
            for (Iterator<Map.Entry<String, Vector<CSubUrl>>> itOut = mAllPlayeUrl.entrySet().iterator(); itOut
                    .hasNext();) {
                Map.Entry<String, Vector<CSubUrl>> entry = itOut.next();
                if (entry.getKey().equals(nMovieId)) {
                    Vector<CSubUrl> vectUrl = entry.getValue();
                    for (int i = 0; i < vectUrl.size(); i++) {
                        CSubUrl subUrl = vectUrl.get(i);
                        // Containment, not equality: the earliest entry containing strCurlUrl
                        // wins.
                        int ret = (subUrl.mstrUrl).indexOf(strCurlUrl);
                        Util.log(TAG, "FindNeedVideoUrl ret : " + ret + " ,mstrSubTile :" + subUrl.mstrSubTile
                                + " , subUrl.mstrUrl : " + subUrl.mstrUrl);
                        if (ret >= 0) {
                            if (bNextVideo) {
                                if (i + 1 < vectUrl.size()) {
                                    needUrl = vectUrl.get(i + 1).mstrUrl;
                                    subTitle = vectUrl.get(i + 1).mstrSubTile;
                                    nRet = 0;
                                }
                            } else {
                                if (i - 1 >= 0) {
                                    needUrl = vectUrl.get(i - 1).mstrUrl;
                                    subTitle = vectUrl.get(i - 1).mstrSubTile;
                                    nRet = 0;
                                }
                            }
                            Util.log(TAG, "FindNeedVideoUrl mapUrl.getKey().equals(needFindNumber) nMovieId : "
                                    + nMovieId + " , mstrSubTile : " + subUrl.mstrSubTile + " , subUrl.mstrUrl : " + subUrl.mstrUrl);
                            break;
                        }
                    }
                    Util.log(TAG, "FindNeedVideoUrl mapUrl.getKey().equals(needFindNumber) nMovieId : "
                            + nMovieId + " , needUrl : " + needUrl);
                    break;
                }
            }

        } catch (Exception e) {
        }
        return nRet;
    }

    // Entries are separated by "#@#"; each entry holds two fields separated by "###"
    public static void PutPlayAllUrl(String Url, String nMovieId) {
        Util.log(TAG, " PutPlayAllUrl nMovieId: " + nMovieId + "  Url : " + Url);
        try {

            // Any previous playlist is dropped even when the new one turns out empty or nMovieId
            // is null.
            mAllPlayeUrl.clear();

            mAllPlayeUrl.clear();
            Vector<CSubUrl> vectorSubUrl = new Vector<CSubUrl>();

            CSubUrl subUrl;
            String[] strUrl = Url.split("#@#");
            int i = 0;
            while (i < strUrl.length) {
                if (null == strUrl[i]) {
                    break;
                }

                // split drops trailing empty strings, so an entry like "u###" yields one part and
                // is skipped, as is any entry with more than one "###".
                String[] strTemp = strUrl[i].split("###");
                if (2 == strTemp.length && null != strTemp[0]) {
                    subUrl = new CSubUrl(strTemp[0], strTemp[1]);
                    vectorSubUrl.addElement(subUrl);
                    Util.log(TAG, " PutPlayAllUrl strTemp[0] : " + strTemp[0] + " , strTemp[1] : " + strTemp[1]);
                }
                i++;
            }

            // Example: "u1###t1#@#u2###t2" stores two entries, in that order, under nMovieId, and
            // FindNeedVideoUrl steps through them in that order.
            if (!vectorSubUrl.isEmpty() && null != nMovieId) {
                mAllPlayeUrl.put(nMovieId, vectorSubUrl);
                Util.log(TAG, " PutPlayAllUrl mAllPlayeUrl.put nMovieId : " + nMovieId);
            } else {
                Util.log(TAG, " PutPlayAllUrl MapTemp.isEmpty() || null == nMovieId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
