/*
 * Mutable record for one course entry, the element type of the feature list in
 * EducationSearchResult; it has a public getter and setter for each of its thirteen fields and
 * does no validation, conversion or copying.
 */
package com.alnolia.education.entity.EducationSchoolDetail;

public class EducationSchoolCourse {

  /**
   * The int fields default to 0 and the String fields to null until a setter runs, so callers must
   * handle null text even when the ids read as 0.
   */
  private int createId;
  /**
   * Creation and modification times stay as raw Strings; nothing in this class parses or compares
   * them.
   */
  private String ctime;
  /**
   * Labels are kept as one String, not a list, so any splitting into separate labels happens
   * outside this class.
   */
  private String featureLabels;
  private String featureLogImg;
  private String featureName;
  private String featureTitle;
  private int id;
  private String mtime;
  private int pending;
  private int schoolId;
  /**
   * status is text while pending is an int, so the two are read and compared differently.
   */
  private String status;
  private int updateId;
  private String username;
  public int getCreateId() {
    return createId;
  }

  public void setCreateId(int createId) {
    this.createId = createId;
  }

  public String getCtime() {
    return ctime;
  }

  public void setCtime(String ctime) {
    this.ctime = ctime;
  }

  public String getFeatureLabels() {
    return featureLabels;
  }

  public void setFeatureLabels(String featureLabels) {
    this.featureLabels = featureLabels;
  }

  public String getFeatureLogImg() {
    return featureLogImg;
  }

  public void setFeatureLogImg(String featureLogImg) {
    this.featureLogImg = featureLogImg;
  }

  public String getFeatureName() {
    return featureName;
  }

  public void setFeatureName(String featureName) {
    this.featureName = featureName;
  }

  public String getFeatureTitle() {
    return featureTitle;
  }

  public void setFeatureTitle(String featureTitle) {
    this.featureTitle = featureTitle;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getMtime() {
    return mtime;
  }

  public void setMtime(String mtime) {
    this.mtime = mtime;
  }

  public int getPending() {
    return pending;
  }

  public void setPending(int pending) {
    this.pending = pending;
  }

  public int getSchoolId() {
    return schoolId;
  }

  public void setSchoolId(int schoolId) {
    this.schoolId = schoolId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public int getUpdateId() {
    return updateId;
  }

  public void setUpdateId(int updateId) {
    this.updateId = updateId;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }


}
