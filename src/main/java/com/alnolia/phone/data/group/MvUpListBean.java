/*
 * A plain bean pairing a series id with its name, with only getters and setters and no checks.
 */
package com.alnolia.phone.data.group;

/**
 * 合集: a series the video belongs to.
 */
public class MvUpListBean {

  private int movieId;

  private String name;

  public int getMovieId() {
    return movieId;
  }

  public void setMovieId(int movieId) {
    this.movieId = movieId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
