/*
 * Read-only carousel page with an id and an image URL, plus a target that dataType selects.
 */
package com.alnolia.phone.data.request.vos;

/**
 * A carousel page; dataType "1" opens the activity dataId, "0" opens clickUrl.
 */
public class ThousandCityPageVo {

    private int id;
    private String imageUrl;
    /**
     * dataType is a String, so the checks for "1" and "0" must compare text; any other value, or
     * null, matches neither case.
     */
    private String dataType;
    private String dataId;
    private String clickUrl;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataId() {
        return dataId;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
