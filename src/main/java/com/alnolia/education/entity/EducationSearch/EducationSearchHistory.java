/*
 * Holds one past search's keywords, readable only.
 */
package com.alnolia.education.entity.EducationSearch;

public class EducationSearchHistory {

  private String keyWords;

  public String getKeyWords() {
    return keyWords;
  }
}
