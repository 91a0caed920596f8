/*
 * Describes a school as a search result and as a detail page: its name, introduction, icon, the
 * goods on sale with their price, info pictures and teachers. The only mutable state is what the
 * field initializers set.
 */
package com.alnolia.education.entity.EducationSchoolDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A school with its course set on sale: shcoolInfoImgs is a comma-separated list of picture URLs.
 */
public class EducationSchoolInfo {

  private long id;
  private String schoolName;
  private String introduce;
  private String schoolIconImg;
  private String goodsName;
  private String price;
  /**
   * The initializer gives an empty text instead of null, so splitting it does not throw when no
   * value was ever assigned.
   */
  private String shcoolInfoImgs = "";
  /**
   * Starts as an empty list, so callers can iterate it when no teachers were assigned.
   */
  private List<TeachersBean> teachers = new ArrayList<>();

  public long getId() {
    return id;
  }

  public String getSchoolName() {
    return schoolName;
  }

  public String getIntroduce() {
    return introduce;
  }

  public String getSchoolIconImg() {
    return schoolIconImg;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public String getPrice() {
    return price;
  }

  public String getShcoolInfoImgs() {
    return shcoolInfoImgs;
  }

  public List<TeachersBean> getTeachers() {
    return teachers;
  }

  /**
   * Has the same three fields as EducationTeacherInfo, nested here for the school payload.
   */
  public static class TeachersBean {

    private String name;
    private String introduction;
    private String headImg;

    public String getName() {
      return name;
    }

    public String getIntroduction() {
      return introduction;
    }

    public String getHeadImg() {
      return headImg;
    }
  }
}
