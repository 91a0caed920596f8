package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's error codes (native SDK, not served): the one the app tests for. */
public enum ErrorCode {
    ERROR_SERVER_POP_UNKNOWN;

    public int getValue() {
        return ordinal();
    }
}
