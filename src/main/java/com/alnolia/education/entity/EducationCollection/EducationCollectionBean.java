package com.alnolia.education.entity.EducationCollection;

/**
 * A collected item: type "1" is a course (thirdId is the course id), "2" a single class video.
 * title and img are the collected item's, copied when it was collected.
 */
public class EducationCollectionBean {

  private long id;
  private String type;
  private long thirdId;
  private String title;
  private String img;

  public long getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public long getThirdId() {
    return thirdId;
  }

  public String getTitle() {
    return title;
  }

  public String getImg() {
    return img;
  }
}
