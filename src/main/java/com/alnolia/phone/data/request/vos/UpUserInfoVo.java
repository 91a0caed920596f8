/*
 * Read-only id, nickname and head picture of a user: the same three fields as MvSearchResultTwo,
 * without the follow flag.
 */
package com.alnolia.phone.data.request.vos;

public class UpUserInfoVo {

    private int id;
    private String nickName;
    private String headPic;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
