/*
 * Mutable pair of a school id and its name, with getters and setters.
 */
package com.alnolia.education.entity.EducationPop;

public class EducationSchoolFilter {

  private long id;
  private String schoolName;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getSchoolName() {
    return schoolName;
  }

  public void setSchoolName(String schoolName) {
    this.schoolName = schoolName;
  }
}
