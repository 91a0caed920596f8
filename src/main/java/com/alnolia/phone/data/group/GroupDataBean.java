/*
 * Mutable bean of group fields, each with a plain getter and setter and no logic of its own.
 */
package com.alnolia.phone.data.group;

//群基本信息
public class GroupDataBean {

  /**
   * id and followStatus are ints here, so they read 0 when never set; the String fields read null
   * unless a default is given.
   */
  private int id;

  private String name;

  private String headImg;

  private String description;

  private String hasNewVideo;

  private String latestAddTime;

  /**
   * Starts at "0", as does videoPlayTotal, so a bean whose counts were never set reports zero
   * rather than null. A setter call with null still replaces it.
   */
  private String videoTotal = "0";

  private String videoPlayTotal = "0";

  private String followTotal;

  private int followStatus;

  private String backgroundImg;

  /**
   * des and description are separate fields with their own accessors; setting one leaves the other
   * unchanged.
   */
  private String des;

  public String getDes() {
    return des;
  }

  public String getBackgroundImg() {
    return backgroundImg;
  }

  public void setBackgroundImg(String backgroundImg) {
    this.backgroundImg = backgroundImg;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getFollowStatus() {
    return followStatus;
  }

  public void setFollowStatus(int followStatus) {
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

  public int getId() {
    return id;
  }

  public void setId(int id) {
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
