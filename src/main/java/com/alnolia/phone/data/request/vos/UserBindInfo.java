/*
 * Carries two int values, bindMobile and bindWechat, each 0 until set; the class stores whatever
 * int it is given without checks.
 */
package com.alnolia.phone.data.request.vos;

public class UserBindInfo {

    private int bindMobile;
    private int bindWechat;

    public int getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(int bindMobile) {
        this.bindMobile = bindMobile;
    }

    public int getBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(int bindWechat) {
        this.bindWechat = bindWechat;
    }
}
