package com.alnolia.phone.playrecord.bean;

/**
 * Why a play record is written: switching to another video, playing to the end, leaving the player, or the
 * periodic save while playing.
 */
public enum CloudRecordReportAction {
    SWITCH, COMPLETE, EXIT, PERIOD
}
