/*
 * Holds one circle's detail as plain fields with getters and setters and no logic of its own.
 * useStatus starts at 1 and both lists start empty, so an object whose fields are never set reads
 * as an enabled circle with no banners and no member avatars. The setters store whatever they are
 * given, null included, so these defaults hold only until a setter replaces them.
 */
package com.alnolia.phone.data.group;

import java.util.ArrayList;

/**
 * 圈子详情
 */
public class GroupInfoBean {

  private int id;

  private String name;

  private String headImg;

  /**
   * The getter and setter keep this same spelling, backgrondImg.
   */
  private String backgrondImg;

  private String des;

  /**
   * 1: the user is a member.
   */
  private int followStatus;

  /**
   * 0: the circle is disabled and takes no uploads.
   */
  private int useStatus = 1;

  private int followTotal;

  private int videoTotal;

  private int videoPlayTotal;

  /**
   * Starts empty rather than null, so a reader can loop over it at once; setBannerList(null)
   * removes this guarantee.
   */
  private ArrayList<BannerListBean> bannerList = new ArrayList<>();

  private ArrayList<UserListBean> userList = new ArrayList<>();

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getHeadImg() {
    return headImg;
  }

  public void setHeadImg(String headImg) {
    this.headImg = headImg;
  }

  public String getBackgrondImg() {
    return backgrondImg;
  }

  public void setBackgrondImg(String backgrondImg) {
    this.backgrondImg = backgrondImg;
  }

  public String getDes() {
    return des;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public int getFollowStatus() {
    return followStatus;
  }

  public void setFollowStatus(int followStatus) {
    this.followStatus = followStatus;
  }

  public int getUseStatus() {
    return useStatus;
  }

  public void setUseStatus(int useStatus) {
    this.useStatus = useStatus;
  }

  public int getFollowTotal() {
    return followTotal;
  }

  public void setFollowTotal(int followTotal) {
    this.followTotal = followTotal;
  }

  public int getVideoTotal() {
    return videoTotal;
  }

  public void setVideoTotal(int videoTotal) {
    this.videoTotal = videoTotal;
  }

  public int getVideoPlayTotal() {
    return videoPlayTotal;
  }

  public void setVideoPlayTotal(int videoPlayTotal) {
    this.videoPlayTotal = videoPlayTotal;
  }

  /**
   * Returns the live list, not a copy, so adding to or clearing it changes this bean.
   */
  public ArrayList<BannerListBean> getBannerList() {
    return bannerList;
  }

  /**
   * Stores the caller's list itself, so later changes the caller makes to that list show here too.
   */
  public void setBannerList(ArrayList<BannerListBean> bannerList) {
    this.bannerList = bannerList;
  }

  /**
   * Returns the live list as well; edits through it change this bean.
   */
  public ArrayList<UserListBean> getUserList() {
    return userList;
  }

  public void setUserList(ArrayList<UserListBean> userList) {
    this.userList = userList;
  }

  /**
   * A banner opens the series contentId.
   */
  public static class BannerListBean {

    /**
     * An Integer, not an int, so it can be null for a banner without a series; unboxing a null
     * into an int throws NullPointerException.
     */
    private Integer contentId;

    private String img;

    private String description;

    /**
     * Can return null; check before using the value as an int.
     */
    public Integer getContentId() {
      return contentId;
    }

    public void setContentId(Integer contentId) {
      this.contentId = contentId;
    }

    public String getImg() {
      return img;
    }

    public void setImg(String img) {
      this.img = img;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }
  }

  /**
   * 成员头像
   */
  public static class UserListBean {

    private String headImg;

    public String getHeadImg() {
      return headImg;
    }

    public void setHeadImg(String headImg) {
      this.headImg = headImg;
    }
  }
}
