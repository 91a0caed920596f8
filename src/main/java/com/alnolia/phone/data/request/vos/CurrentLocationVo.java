/*
 * Carries an address between Android components as a Parcel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: the three ids, the city and district
 * names, then autoLocateMode. A field added to one must be added at the same position in the
 * other. There are no setters, so values come only from a Parcel or from the JSON it is kept as.
 */
package com.alnolia.phone.data.request.vos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chosen or located address, also kept as JSON under "kk_location_city"; provinceId -1 means none.
 */
public class CurrentLocationVo implements Parcelable {

    private int provinceId;
    private int cityId;
    private int districtId;
    private String cityName;
    private String districtName;
    private int autoLocateMode;

    /**
     * The only constructor; it expects a Parcel positioned at the data writeToParcel wrote.
     */
    protected CurrentLocationVo(Parcel in) {
        provinceId = in.readInt();
        cityId = in.readInt();
        districtId = in.readInt();
        cityName = in.readString();
        districtName = in.readString();
        autoLocateMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(provinceId);
        out.writeInt(cityId);
        out.writeInt(districtId);
        // A null name is written as such and reads back as null.
        out.writeString(cityName);
        out.writeString(districtName);
        out.writeInt(autoLocateMode);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written fields.
        return 0;
    }

    public static final Creator<CurrentLocationVo> CREATOR = new Creator<CurrentLocationVo>() {
        @Override
        public CurrentLocationVo createFromParcel(Parcel source) {
            return new CurrentLocationVo(source);
        }

        @Override
        public CurrentLocationVo[] newArray(int size) {
            return new CurrentLocationVo[size];
        }
    };

    public int getProvinceId() {
        return provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public int getAutoLocateMode() {
        return autoLocateMode;
    }
}
