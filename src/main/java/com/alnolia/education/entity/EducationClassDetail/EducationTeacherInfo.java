/*
 * Holds a teacher's name, introduction and head image, readable only through getters.
 */
package com.alnolia.education.entity.EducationClassDetail;

public class EducationTeacherInfo {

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
