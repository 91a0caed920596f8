package com.alnolia.education.entity.EducationAlbum;

import com.google.gson.annotations.SerializedName;

/**
 * One episode of a course: the video it plays (the server's video id) with its title and length
 * in seconds.
 */
public class EducationAlbumEpisode {

  @SerializedName("id")
  private long videoId;
  private String outline;
  private String videoLogImg;
  private int duration;

  public long getVideoId() {
    return videoId;
  }

  public String getOutline() {
    return outline;
  }

  public String getVideoLogImg() {
    return videoLogImg;
  }

  public int getDuration() {
    return duration;
  }
}
