/*
 * Holds the state for showing a list of micro videos starting at one item. That state is the
 * starting position, the SimpleMvInfo list, the request URL and refresh type, whether loading more
 * is allowed, and a no-more tip string. It also holds jump, activity, category, group, child-mode
 * and auto-play settings. Because the class is Serializable, serializing an instance also writes
 * every SimpleMvInfo in siList.
 */
package com.alnolia.phone.tab.microvideo.util;

import com.alnolia.phone.data.request.vos.MicroVClassifyVo;

import java.io.Serializable;
import java.util.ArrayList;

public class IdInfo implements Serializable{
    private int refreshTpye;
    private boolean needRefreshMore;
    private int position;
    private ArrayList<SimpleMvInfo> siList;
    private String requestUrl;
    private String noMoreTip;
    private int jumpType;      //跳转

    private int activityId;   //活动

    private MicroVClassifyVo classifyVo;   //短视频类别

    private boolean childMode;   //圈子剧集页进入
    private int groupId;         //圈子
    private boolean autoPlay;    //自动播放

    /**
     * Only position and needRefreshMore are required. Every other field keeps its default (0,
     * false or null, so siList starts as null) until its setter runs.
     */
    public IdInfo(int position,boolean needRefreshMore){
        this.position = position;
        this.needRefreshMore = needRefreshMore;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public MicroVClassifyVo getClassifyVo() {
        return classifyVo;
    }

    public void setClassifyVo(MicroVClassifyVo classifyVo) {
        this.classifyVo = classifyVo;
    }

    public boolean isChildMode() {
        return childMode;
    }

    public void setChildMode(boolean childMode) {
        this.childMode = childMode;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getNoMoreTip() {
        return noMoreTip;
    }

    public void setNoMoreTip(String noMoreTip) {
        this.noMoreTip = noMoreTip;
    }

    public boolean isNeedRefreshMore() {
        return needRefreshMore;
    }

    public void setNeedRefreshMore(boolean needRefreshMore) {
        this.needRefreshMore = needRefreshMore;
    }

    public int getRefreshTpye() {
        return refreshTpye;
    }

    public void setRefreshTpye(int refreshTpye) {
        this.refreshTpye = refreshTpye;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Nothing here checks position against the size of siList.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the stored list itself, not a copy; it is null if setSiList was never called.
     */
    public ArrayList<SimpleMvInfo> getSiList() {
        return siList;
    }

    /**
     * Stores the caller's list reference, so later edits made by the caller show through here.
     */
    public void setSiList(ArrayList<SimpleMvInfo> siList) {
        this.siList = siList;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
