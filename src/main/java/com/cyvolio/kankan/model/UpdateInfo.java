/*
 * XStream maps a version_control XML element onto this bean; each field's alias names the child
 * element that fills it, so <latest_version> sets mLatestVersion. The accessor names differ from
 * both the field and element names, so mapping and code must be changed together.
 */
package com.cyvolio.kankan.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 对应线上升级配置文件的数据
 */

@XStreamAlias("version_control")
public class UpdateInfo {
    /**
     * This field is read and written through getLastVersion and setLastVersion, not a
     * getLatestVersion pair.
     */
    @XStreamAlias("latest_version")
    private String mLatestVersion;
    @XStreamAlias("this_version")
    private String mThisVersion;
    @XStreamAlias("value")
    private String mValue;
    @XStreamAlias("data")
    private String mData;
    /**
     * The latest_url element fills mLastestUrl, reached through getLastestUrl and setLastestUrl.
     */
    @XStreamAlias("latest_url")
    private String mLastestUrl;
    @XStreamAlias("message")
    private String mMessage;
    @XStreamAlias("introduction")
    private String mIntroduction;
    @XStreamAlias("description")
    private String mDescription;

    /**
     * Leaves every field null until setters or XStream fill them.
     */
    public UpdateInfo() {

    }

    /**
     * Sets only the latest version, this version and value; the other five fields stay null.
     */
    public UpdateInfo(String lastVersion, String thisVersion, String mValue) {
        super();
        this.mLatestVersion = lastVersion;
        this.mThisVersion = thisVersion;
        this.mValue = mValue;
    }

    /**
     * Parameters follow the field declaration order, the first being the latest version.
     */
    public UpdateInfo(String lastVersion, String thisVersion, String mValue, String mData,
            String mLastestUrl, String mMessage, String mIntroduction, String mDescription) {
        super();
        this.mLatestVersion = lastVersion;
        this.mThisVersion = thisVersion;
        this.mValue = mValue;
        this.mData = mData;
        this.mLastestUrl = mLastestUrl;
        this.mMessage = mMessage;
        this.mIntroduction = mIntroduction;
        this.mDescription = mDescription;
    }

    public String getLastVersion() {
        return mLatestVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.mLatestVersion = lastVersion;
    }

    public String getThisVersion() {
        return mThisVersion;
    }

    public void setThisVersion(String thisVersion) {
        this.mThisVersion = thisVersion;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public String getData() {
        return mData;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public String getLastestUrl() {
        return mLastestUrl;
    }

    public void setLastestUrl(String mLastestUrl) {
        this.mLastestUrl = mLastestUrl;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String mIntroduction) {
        this.mIntroduction = mIntroduction;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

}
