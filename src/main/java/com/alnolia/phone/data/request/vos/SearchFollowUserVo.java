package com.alnolia.phone.data.request.vos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A followed user found by Parsers.getSearchFollowList and handed back in an Intent to be
 * @-mentioned in a comment; no caller reads its fields, so nothing is parcelled.
 */
public class SearchFollowUserVo implements Parcelable {

    private int id;
    private String nickName;

    public SearchFollowUserVo() {
    }

    protected SearchFollowUserVo(Parcel in) {
        id = in.readInt();
        nickName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(nickName);
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchFollowUserVo> CREATOR = new Creator<SearchFollowUserVo>() {
        @Override
        public SearchFollowUserVo createFromParcel(Parcel in) {
            return new SearchFollowUserVo(in);
        }

        @Override
        public SearchFollowUserVo[] newArray(int size) {
            return new SearchFollowUserVo[size];
        }
    };
}
