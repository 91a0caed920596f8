/*
 * Mutable bean of three int fields, type, moviesId and moviesSetId, each with a getter and setter
 * and each defaulting to 0.
 */
package com.alnolia.phone.data.group;

public class GroupLastNumberBean {

  private int type;

  private int moviesId;

  private int moviesSetId;

  public int getMoviesId() {
    return moviesId;
  }

  public void setMoviesId(int moviesId) {
    this.moviesId = moviesId;
  }

  public int getMoviesSetId() {
    return moviesSetId;
  }

  public void setMoviesSetId(int moviesSetId) {
    this.moviesSetId = moviesSetId;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
