/*
 * Holds one search response as two lists, courses in feature and schools in school; both public
 * fields are null until assigned.
 */
package com.alnolia.education.entity.EducationSearch;

import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolCourse;
import com.alnolia.education.entity.EducationSchoolDetail.EducationSchoolInfo;

import java.util.ArrayList;

public class EducationSearchResult {

  public ArrayList<EducationSchoolCourse> feature;
  public ArrayList<EducationSchoolInfo> school;
}
