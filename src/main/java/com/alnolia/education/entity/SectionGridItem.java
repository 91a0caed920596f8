package com.alnolia.education.entity;

/**
 * One choosable cell of a picker grid or list: a name and the id it stands for (0 for "any").
 */
public class SectionGridItem {

  private final String name;
  private final long id;

  public SectionGridItem(String name, long id) {
    this.name = name;
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public long getId() {
    return id;
  }
}
