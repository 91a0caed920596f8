package com.alnolia.education.entity.EducationPop;

import java.util.ArrayList;
import java.util.List;

/**
 * A school's grades (each with its classes as subOrgList) and all its classes in one list. The
 * lists are never null: a missing one reads as empty.
 */
public class EducationSchoolGrade {

  private List<AllClassListBean> gradeList = new ArrayList<>();
  private List<AllClassListBean> allClassList = new ArrayList<>();

  public List<AllClassListBean> getGradeList() {
    return gradeList;
  }

  public List<AllClassListBean> getAllClassList() {
    return allClassList;
  }

  public static class AllClassListBean {

    private long id;
    private String name;
    private List<AllClassListBean> subOrgList = new ArrayList<>();

    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public List<AllClassListBean> getSubOrgList() {
      return subOrgList;
    }
  }
}
