/*
 * Holds the user's nickname, head picture and numeric user id, readable only.
 */
package com.alnolia.education.entity.EducationUser;

/**
 * The signed-in user's education profile.
 */
public class EducationUser {

  private String nickname;
  private String localHeadPic;
  /**
   * A long; kept as the field name has it.
   */
  private long kankanUserId;

  public String getNickname() {
    return nickname;
  }

  public String getLocalHeadPic() {
    return localHeadPic;
  }

  public long getKankanUserId() {
    return kankanUserId;
  }
}
