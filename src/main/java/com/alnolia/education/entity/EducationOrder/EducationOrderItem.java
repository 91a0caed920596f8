package com.alnolia.education.entity.EducationOrder;

/**
 * One order of the list. goodsType "1" is a school's whole course set, "3" a single class video.
 * orderStatus "0" awaits payment, "1" is paid, "2" has expired unpaid, "3" is done.
 */
public class EducationOrderItem {

  private int id;
  private long goodsId;
  private String goodsType;
  private String goodsName;
  private String goodsImg;
  private String price;
  private String orderStatus;

  public int getId() {
    return id;
  }

  public long getGoodsId() {
    return goodsId;
  }

  public String getGoodsType() {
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
}
