/*
 * Holds STS credentials for the video player. Credentials bundles the key id, key secret and
 * security token, which are read together.
 */
package com.alnolia.education.entity.EducationVideo;

/**
 * Temporary (STS) credentials that let the player fetch class videos.
 */
public class EducationVideoSource {

  private Credentials credentials;

  public Credentials getCredentials() {
    return credentials;
  }

  /**
   * All three values come from one response and only make sense as a set.
   */
  public static class Credentials {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
      return accessKeyId;
    }

    public String getAccessKeySecret() {
      return accessKeySecret;
    }

    public String getSecurityToken() {
      return securityToken;
    }
  }
}
