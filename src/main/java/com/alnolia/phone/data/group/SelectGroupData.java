/*
 * Carries a group's id, name and head image through an Android Parcel. writeToParcel writes
 * groupid, groupName and groupHead in that order, and the Parcel constructor reads them back in
 * the same order. A field added to one must therefore be added at the same position in the other.
 * The only constructor takes a Parcel and is protected, so outside this package and its
 * subclasses, instances come from CREATOR.createFromParcel.
 */
package com.alnolia.phone.data.group;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectGroupData implements Parcelable {
    private int groupid;          //小组id
    private String groupName;      //小组name
    private String groupHead;      //小组图标

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupHead() {
        return groupHead;
    }

    public void setGroupHead(String groupHead) {
        this.groupHead = groupHead;
    }

    public static Creator<SelectGroupData> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<SelectGroupData> CREATOR = new Creator<SelectGroupData>() {
        @Override
        public SelectGroupData createFromParcel(Parcel in) {
            return new SelectGroupData(in);
        }

        @Override
        public SelectGroupData[] newArray(int size) {
            // Returns an array of the given size filled with nulls, as the Parcelable array
            // contract expects.
            return new SelectGroupData[size];
        }
    };

    protected SelectGroupData(Parcel in) {
        groupid = in.readInt();
        groupName = in.readString();
        groupHead = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupid);
        dest.writeString(groupName);
        dest.writeString(groupHead);
    }
}
