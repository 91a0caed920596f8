/*
 * Receives the outcome of a Weibo authorization: a token bundle on success, a cancel, or an SDK
 * exception.
 */
package com.alnolia.phone.login;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权的结果：授权成功时的 token 数据、取消或出错。
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
