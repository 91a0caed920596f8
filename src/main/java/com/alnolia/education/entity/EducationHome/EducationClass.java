package com.alnolia.education.entity.EducationHome;

/**
 * A class (one video) in a column's list. duration is in seconds.
 */
public class EducationClass {

  private long id;
  private String outline;
  private String videoLogImg;
  private String gradeName;
  private String subject;
  private int duration;

  public long getId() {
    return id;
  }

  public String getOutline() {
    return outline;
  }

  public String getVideoLogImg() {
    return videoLogImg;
  }

  public String getGradeName() {
    return gradeName;
  }

  public String getSubject() {
    return subject;
  }

  public int getDuration() {
    return duration;
  }
}
