package com.alnolia.phone.tab.my;

/**
 * 用户资料的修改：昵称和性别（0 男，1 女，null 不改）。
 */
public class ProfileUpdateRequest {
    public String nickName;
    public Integer sex;
}
