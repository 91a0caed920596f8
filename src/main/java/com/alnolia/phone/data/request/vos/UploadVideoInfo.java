package com.alnolia.phone.data.request.vos;

import java.io.Serializable;

/**
 * An upload (or draft) to be made: type 1 adds to the drama microId, type 2 joins an activity.
 */
public class UploadVideoInfo implements Serializable {

    private int type;
    private int microId;
    private int activityId;
    private String activityName;
    private int pCode;
    private String pName;
    private int cCode;
    private String cName;
    private int aCode;
    private String aName;

    public UploadVideoInfo(int type) {
        this.type = type;
    }

    public void setMicroId(int microId) {
        this.microId = microId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setpCode(int pCode) {
        this.pCode = pCode;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public void setcCode(int cCode) {
        this.cCode = cCode;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void setaCode(int aCode) {
        this.aCode = aCode;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }
}
