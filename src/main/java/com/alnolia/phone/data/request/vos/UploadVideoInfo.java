/*
 * Collects the choices for one upload through setters. The type is fixed in the constructor and
 * has no setter. The region is held as three code and name pairs for the p, c and a levels, and
 * the group as an id and name that are set together. Classes and tags are kept as lists. Being
 * Serializable, the object can travel inside an Intent or Bundle.
 */
package com.alnolia.phone.data.request.vos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An upload (or draft) to be made: type 1 adds to the drama microId, type 2 joins an activity, 0 is a new drama
 * of its own. Drafts are kept as a JSON list of these under "kk_draft", told apart by draftTime.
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
    private String videoPath;
    private String coverPath;
    private String title;
    /**
     * The lists start empty, but setClasses, setTags or a draft read back from JSON can leave them
     * null; the getters replace null with a stored empty list.
     */
    private ArrayList<ClassTagVo> classes = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    private int groupId;
    private String groupName;
    /**
     * Stays 0 until setDraftTime is called.
     */
    private long draftTime;

    /**
     * This is the only constructor and the only place type is set, so a different type means
     * building a new object.
     */
    public UploadVideoInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getMicroId() {
        return microId;
    }

    public void setMicroId(int microId) {
        this.microId = microId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getpCode() {
        return pCode;
    }

    public void setpCode(int pCode) {
        this.pCode = pCode;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public int getcCode() {
        return cCode;
    }

    public void setcCode(int cCode) {
        this.cCode = cCode;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public int getaCode() {
        return aCode;
    }

    public void setaCode(int aCode) {
        this.aCode = aCode;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The chosen classes; never null (a draft saved without them reads back empty). */
    public ArrayList<ClassTagVo> getClasses() {
        return classes == null ? classes = new ArrayList<>() : classes;
    }

    public void setClasses(ArrayList<ClassTagVo> classes) {
        this.classes = classes;
    }

    /**
     * Same guard as getClasses: a null tags field is replaced by an empty list kept in the field,
     * so adding to the returned list changes this object.
     */
    public ArrayList<String> getTags() {
        return tags == null ? tags = new ArrayList<>() : tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * groupId and groupName change only together, so they cannot drift apart through this class.
     */
    public void setGroup(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }
}
