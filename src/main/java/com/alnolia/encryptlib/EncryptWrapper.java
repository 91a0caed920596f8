/*
 * Loads the KKEncrypt native library when the class initializes and declares one native
 * String-to-String method.
 */
package com.alnolia.encryptlib;

public class EncryptWrapper {

    static {
        System.loadLibrary("KKEncrypt");
    }

    /**
     * jni 调用
     */
    public native String signForText(String data);
}
