package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's error report (native SDK, not served); the stand-in player makes none. */
public class ErrorInfo {
    private ErrorCode code;

    public ErrorCode getCode() {
        return code;
    }
}
