package com.aliyun.player.source;

/**
 * Stand-in for the Aliyun player's VOD source (native SDK, not served): a video id with the STS
 * credentials and region that would fetch it.
 */
public class VidSts {
    private String vid, accessKeyId, accessKeySecret, securityToken, region;

    public void setVid(String vid) { this.vid = vid; }

    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }

    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; }

    public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }

    public void setRegion(String region) { this.region = region; }
}
