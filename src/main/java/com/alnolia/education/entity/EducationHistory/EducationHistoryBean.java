package com.alnolia.education.entity.EducationHistory;

/**
 * One watched video: where playback stopped (playPositionTime) and the video's length, both in
 * seconds.
 */
public class EducationHistoryBean {

  private long id;
  private long videoId;
  private int playPositionTime;
  private int duration;
  private String outline;
  private String videoLogImg;

  public long getId() {
    return id;
  }

  public long getVideoId() {
    return videoId;
  }

  public int getPlayPositionTime() {
    return playPositionTime;
  }

  public int getDuration() {
    return duration;
  }

  public String getOutline() {
    return outline;
  }

  public String getVideoLogImg() {
    return videoLogImg;
  }
}
