/*
 * Carries a class and its tags between Android components through a Parcel, and through Java
 * serialization as well. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, id, name, tags, select; a change to one needs the same change to the other.
 */
package com.alnolia.phone.data.request.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video class (分类) with the tags recommended for it; select marks the classes picked in MvClassTagActivity.
 */
public class ClassTagVo implements Parcelable, Serializable {

    private int id;
    private String name;
    private ArrayList<String> tags;
    private boolean select;

    protected ClassTagVo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Gives null when a null list was written, and getTags turns that into an empty list.
        tags = in.createStringArrayList();
        // select travels as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeStringList(tags);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassTagVo> CREATOR = new Creator<ClassTagVo>() {
        @Override
        public ClassTagVo createFromParcel(Parcel in) {
            return new ClassTagVo(in);
        }

        @Override
        public ClassTagVo[] newArray(int size) {
            return new ClassTagVo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The recommended tags, empty (never null) when the server sent none. */
    public ArrayList<String> getTags() {
        // The empty list is new on each call and is not stored, so adding to it leaves this object
        // unchanged.
        return tags == null ? new ArrayList<String>() : tags;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
