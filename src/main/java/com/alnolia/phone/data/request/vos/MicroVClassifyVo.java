/*
 * Holds a navigation class with no setters, so its three fields are set only by the Parcel
 * constructor or by deserialization. writeToParcel and the Parcel constructor must keep the same
 * order, id, name, navProperty, for a class to come back intact.
 */
package com.alnolia.phone.data.request.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 短视频分类（导航）：id、名称与列表接口需要的导航属性。Parcelable 用于 Fragment 参数，Serializable 随 IdInfo 传给播放页。
 */
public class MicroVClassifyVo implements Parcelable, Serializable {

    private int id;
    private String name;
    private String navProperty;

    protected MicroVClassifyVo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // A null navProperty written by writeString reads back here as null.
        navProperty = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(navProperty);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MicroVClassifyVo> CREATOR = new Creator<MicroVClassifyVo>() {
        @Override
        public MicroVClassifyVo createFromParcel(Parcel source) {
            return new MicroVClassifyVo(source);
        }

        @Override
        public MicroVClassifyVo[] newArray(int size) {
            return new MicroVClassifyVo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returned as received, so it may be null.
     */
    public String getNavProperty() {
        return navProperty;
    }
}
