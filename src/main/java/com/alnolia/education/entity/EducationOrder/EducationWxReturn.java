/*
 * Holds the prepay parameters of a WeChat unified order. Each field is read only through a getter,
 * and they are used together to fill a payment request.
 */
package com.alnolia.education.entity.EducationOrder;

import com.google.gson.annotations.SerializedName;

/**
 * The unified order's answer: the WeChat prepay parameters that a PayReq is filled from.
 */
public class EducationWxReturn {

  /**
   * The parameters are nested one level down, under wxReturn.
   */
  private WxReturnBean wxReturn;

  public WxReturnBean getWxReturn() {
    return wxReturn;
  }

  public static class WxReturnBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the field is named packageX and this annotation maps it to
     * the JSON key.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * A long, unlike the other parameters, which are text.
     */
    private long timestamp;
    private String sign;

    public String getAppid() {
      return appid;
    }

    public String getPartnerid() {
      return partnerid;
    }

    public String getPrepayid() {
      return prepayid;
    }

    public String getPackageX() {
      return packageX;
    }

    public String getNoncestr() {
      return noncestr;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public String getSign() {
      return sign;
    }
  }
}
