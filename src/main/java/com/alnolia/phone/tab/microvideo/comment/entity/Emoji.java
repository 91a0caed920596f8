/*
 * Builds one page of up to 24 single-code-point strings; page 3 yields only six, because the loop
 * stops before 0x1F64F.
 */
package com.alnolia.phone.tab.microvideo.comment.entity;

import java.util.ArrayList;

public class Emoji {
    public static ArrayList<String> getEmojiList(int page) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0x1F601 + page * 24; i < 0x1F601 + (page + 1) * 24 && i < 0x1F64F; i++) {
            list.add(new String(Character.toChars(i)));
        }
        return list;
    }
}
