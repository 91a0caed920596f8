/*
 * Mutable bean of group list fields, all Strings, each with a plain getter and setter and no
 * logic.
 */
package com.alnolia.phone.data.group;

/**
 * 群基本信息
 */
public class GroupListBean {

  /**
   * A String here, while GroupDataBean stores followStatus as an int, so moving values between the
   * two beans needs parsing.
   */
  private String followStatus;

  private String followTotal;

  private String hasNewVideo;

  private String headImg;

  /**
   * Also a String, unlike GroupDataBean's int id.
   */
  private String id;

  private String latestAddTime;

  private String name;

  /**
   * No defaults: unlike GroupDataBean, videoPlayTotal and videoTotal start null rather than "0".
   */
  private String videoPlayTotal;

  private String videoTotal;

  public String getFollowStatus() {
      return followStatus;
  }

  public void setFollowStatus(String followStatus) {
      this.followStatus = followStatus;
  }

  public String getFollowTotal() {
    return followTotal;
  }

  public void setFollowTotal(String followTotal) {
    this.followTotal = followTotal;
  }

  public String getHasNewVideo() {
    return hasNewVideo;
  }

  public void setHasNewVideo(String hasNewVideo) {
    this.hasNewVideo = hasNewVideo;
  }

  public String getHeadImg() {
    return headImg;
  }

  public void setHeadImg(String headImg) {
    this.headImg = headImg;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLatestAddTime() {
    return latestAddTime;
  }

  public void setLatestAddTime(String latestAddTime) {
    this.latestAddTime = latestAddTime;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVideoPlayTotal() {
    return videoPlayTotal;
  }

  public void setVideoPlayTotal(String videoPlayTotal) {
    this.videoPlayTotal = videoPlayTotal;
  }

  public String getVideoTotal() {
    return videoTotal;
  }

  public void setVideoTotal(String videoTotal) {
    this.videoTotal = videoTotal;
  }

}
