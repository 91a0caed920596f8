/*
 * Immutable holder for one section name, fixed when constructed.
 */
package com.alnolia.education.entity;

public class SectionGridSection {

  private final String name;

  public SectionGridSection(String name){
    this.name = name;
  }

  public String getName(){
    return name;
  }

}
