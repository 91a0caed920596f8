/*
 * Describes an item by name and image, the activity it belongs to, and a three-level region of
 * province, city and district, each level kept as an id plus a display name.
 */
package com.alnolia.phone.data.request.vos;

public class MvInfoDetailVo {

    private String name;
    private String image;
    private int activityId;
    private String activityName;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int districtId;
    private String districtName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    /**
     * The region setters change only the id; the matching name fields have no setters, so after a
     * change provinceName, cityName and districtName still report the values that were bound.
     */
    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }
}
