package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's info event (native SDK, not served): a code and its value (ms for positions). */
public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
