package com.alnolia.education.entity.EducationHome;

/**
 * A column entry: a famous school (thirdId is the school's id) or a grade of the grade tree, whose
 * level-4 entries point at their level-3 section through pid.
 */
public class EducationSchool {

  private long id;
  private long pid;
  private String name;
  private int level;
  private long thirdId;

  public long getId() {
    return id;
  }

  public long getPid() {
    return pid;
  }

  public String getName() {
    return name;
  }

  public int getLevel() {
    return level;
  }

  public long getThirdId() {
    return thirdId;
  }
}
