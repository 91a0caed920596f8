package com.alnolia.education.entity.EducationClassDetail;

/**
 * A class video. duration is in seconds and length is the download size in MB. isbuyed is not
 * sent by the server: the detail screen sets it once the free-watch and buy checks have answered.
 */
public class EducationVideoInfo {

  public boolean isbuyed;

  private int id;
  private String eduVideoId;
  private String outline;
  private String videoLogImg;
  private int duration;
  private String length;
  private String gradeName;
  private String className;
  private String subject;
  private String year;
  private String coursePrice;
  private int teacherId;
  private int schoolId;
  private int playPositionTime;

  public int getId() {
    return id;
  }

  public String getEduVideoId() {
    return eduVideoId;
  }

  public String getOutline() {
    return outline;
  }

  public String getVideoLogImg() {
    return videoLogImg;
  }

  public int getDuration() {
    return duration;
  }

  public String getLength() {
    return length;
  }

  public String getGradeName() {
    return gradeName;
  }

  public String getClassName() {
    return className;
  }

  public String getSubject() {
    return subject;
  }

  public String getYear() {
    return year;
  }

  public String getCoursePrice() {
    return coursePrice;
  }

  public int getTeacherId() {
    return teacherId;
  }

  public int getSchoolId() {
    return schoolId;
  }

  public void setPlayPositionTime(int playPositionTime) {
    this.playPositionTime = playPositionTime;
  }
}
