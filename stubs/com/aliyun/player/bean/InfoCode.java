package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's info codes (native SDK, not served): those the app reads. */
public enum InfoCode { AutoPlayStart, BufferedPosition, CurrentPosition }
