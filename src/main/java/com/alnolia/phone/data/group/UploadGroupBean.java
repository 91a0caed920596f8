/*
 * Holds one group record as plain fields and lets Android pass it between components by flattening
 * it into a Parcel. The Parcel constructor and writeToParcel are two halves of one format: they
 * must handle the same twelve fields in the same order and with the same types, so adding or
 * moving a field means editing both together. The getters and setters do no checking.
 */
package com.alnolia.phone.data.group;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadGroupBean implements Parcelable {

    private String des;
    private String description;
    private int followStatus;
    private int followTotal;
    private int hasNewVideo;
    private String headImg;
    private int id;
    private int latestAddTime;
    private String name;
    private int videoPlayTotal;
    private int videoTotal;
    /**
     * Written with writeByte and read back with readByte, since it is the only boolean in the
     * Parcel format.
     */
    private boolean isFromEd;

    /**
     * Rebuilds a bean by reading in exactly writeToParcel's order, with strings via readString,
     * ints via readInt and the flag last as a byte; reading out of order would shift values into
     * the wrong fields.
     */
    protected UploadGroupBean(Parcel in) {
        des = in.readString();
        description = in.readString();
        followStatus = in.readInt();
        followTotal = in.readInt();
        hasNewVideo = in.readInt();
        headImg = in.readString();
        id = in.readInt();
        latestAddTime = in.readInt();
        name = in.readString();
        videoPlayTotal = in.readInt();
        videoTotal = in.readInt();
        // Any nonzero byte counts as true, so the 1 written for true and the 0 for false
        // round-trip exactly.
        isFromEd = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(des);
        dest.writeString(description);
        dest.writeInt(followStatus);
        dest.writeInt(followTotal);
        dest.writeInt(hasNewVideo);
        dest.writeString(headImg);
        dest.writeInt(id);
        dest.writeInt(latestAddTime);
        dest.writeString(name);
        dest.writeInt(videoPlayTotal);
        dest.writeInt(videoTotal);
        dest.writeByte((byte) (isFromEd ? 1 : 0));
    }

    /**
     * Android looks up this static field by name to rebuild beans from a Parcel; createFromParcel
     * only delegates to the Parcel constructor.
     */
    public static final Creator<UploadGroupBean> CREATOR = new Creator<UploadGroupBean>() {
        @Override
        public UploadGroupBean createFromParcel(Parcel in) {
            return new UploadGroupBean(in);
        }

        @Override
        public UploadGroupBean[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new UploadGroupBean[size];
        }
    };

    public boolean isFromEd() {
        return isFromEd;
    }

    public void setFromEd(boolean fromEd) {
        isFromEd = fromEd;
    }

    /**
     * Leaves strings null, ints 0 and the flag false until the setters fill them.
     */
    public UploadGroupBean() {
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getFollowTotal() {
        return followTotal;
    }

    public void setFollowTotal(int followTotal) {
        this.followTotal = followTotal;
    }

    public int getHasNewVideo() {
        return hasNewVideo;
    }

    public void setHasNewVideo(int hasNewVideo) {
        this.hasNewVideo = hasNewVideo;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLatestAddTime() {
        return latestAddTime;
    }

    public void setLatestAddTime(int latestAddTime) {
        this.latestAddTime = latestAddTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVideoPlayTotal() {
        return videoPlayTotal;
    }

    public void setVideoPlayTotal(int videoPlayTotal) {
        this.videoPlayTotal = videoPlayTotal;
    }

    public int getVideoTotal() {
        return videoTotal;
    }

    public void setVideoTotal(int videoTotal) {
        this.videoTotal = videoTotal;
    }
}
