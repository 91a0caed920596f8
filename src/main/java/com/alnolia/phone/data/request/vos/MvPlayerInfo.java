/*
 * Carries one micro video list item and can be passed between components as a Parcelable.
 * writeToParcel writes the eleven fields in a fixed order, and the protected constructor, reached
 * through CREATOR, reads them back in that same order. A Parcel has no field names, so that order
 * is the whole contract. followStatus and playCount are the only fields with setters.
 */
package com.alnolia.phone.data.request.vos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a micro video list; followStatus 1 means the user follows its author.
 */
public class MvPlayerInfo implements Parcelable {

    private int id;
    private int movieId;
    private String name;
    private int firstSetId;
    private int userId;
    private int microvisionUserId;
    private int followStatus;
    private int playCount;
    private String coverPic;
    private String microvisionUserName;
    private String microvisionUserHeadPic;

    /**
     * Reads ints and strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read and yields wrong values.
     */
    protected MvPlayerInfo(Parcel in) {
        id = in.readInt();
        movieId = in.readInt();
        // A string written as null is read back as null, so missing names and pictures survive the
        // round trip unchanged.
        name = in.readString();
        firstSetId = in.readInt();
        userId = in.readInt();
        microvisionUserId = in.readInt();
        followStatus = in.readInt();
        playCount = in.readInt();
        coverPic = in.readString();
        microvisionUserName = in.readString();
        microvisionUserHeadPic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(movieId);
        out.writeString(name);
        out.writeInt(firstSetId);
        out.writeInt(userId);
        out.writeInt(microvisionUserId);
        out.writeInt(followStatus);
        out.writeInt(playCount);
        out.writeString(coverPic);
        out.writeString(microvisionUserName);
        out.writeString(microvisionUserHeadPic);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray lets it create
     * typed arrays of this class.
     */
    public static final Creator<MvPlayerInfo> CREATOR = new Creator<MvPlayerInfo>() {
        @Override
        public MvPlayerInfo createFromParcel(Parcel source) {
            return new MvPlayerInfo(source);
        }

        @Override
        public MvPlayerInfo[] newArray(int size) {
            return new MvPlayerInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movieId;
    }

    public String getName() {
        return name;
    }

    public int getFirstSetId() {
        return firstSetId;
    }

    public int getUserId() {
        return userId;
    }

    public int getMicrovisionUserId() {
        return microvisionUserId;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getMicrovisionUserName() {
        return microvisionUserName;
    }

    public String getMicrovisionUserHeadPic() {
        return microvisionUserHeadPic;
    }
}
