/*
 * Holds one order with the details of the goods bought. Every field is private and has only a
 * getter, so the values can be filled only from outside through reflection, such as a JSON parser.
 * Prices and statuses are kept as text, while ids and counts are numbers.
 */
package com.alnolia.education.entity.EducationOrder;

/**
 * An order with its goods. Times are "yyyy-MM-dd HH:mm:ss" texts; duration (a class video's) is in
 * seconds and number is a school set's episode count.
 */
public class EducationOrderDetail {

  private int id;
  private String orderNo;
  /**
   * A long, wider than the int order id.
   */
  private long goodsId;
  /**
   * An int here, while EducationOrderItem keeps goodsType as a String.
   */
  private int goodsType;
  private String goodsName;
  private String goodsImg;
  /**
   * Kept as text and never parsed here.
   */
  private String price;
  /**
   * Text, read in the same form as EducationOrderItem's orderStatus.
   */
  private String orderStatus;
  /**
   * ctime, mtime, payTime and endTime are all kept as text, not parsed into dates.
   */
  private String ctime;
  private String mtime;
  private String payTime;
  private String endTime;
  private String province;
  private String city;
  /**
   * Spelled as it stands; its getter carries the same spelling.
   */
  private String shcoolName;
  private int number;
  private String gradeName;
  private String className;
  private String subject;
  private String year;
  private int duration;

  public int getId() {
    return id;
  }

  public String getOrderNo() {
    return orderNo;
  }

  public long getGoodsId() {
    return goodsId;
  }

  public int getGoodsType() {
    return goodsType;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public String getGoodsImg() {
    return goodsImg;
  }

  public String getPrice() {
    return price;
  }

  public String getOrderStatus() {
    return orderStatus;
  }

  public String getCtime() {
    return ctime;
  }

  public String getMtime() {
    return mtime;
  }

  public String getPayTime() {
    return payTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getProvince() {
    return province;
  }

  public String getCity() {
    return city;
  }

  public String getShcoolName() {
    return shcoolName;
  }

  public int getNumber() {
    return number;
  }

  public String getGradeName() {
    return gradeName;
  }

  public String getClassName() {
    return className;
  }

  public String getSubject() {
    return subject;
  }

  public String getYear() {
    return year;
  }

  public int getDuration() {
    return duration;
  }
}
