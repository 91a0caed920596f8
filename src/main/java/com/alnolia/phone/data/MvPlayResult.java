/*
 * Parcelable holder of an int position and a String listProperty, with getters, setters and a
 * toString that prints both fields.
 */
package com.alnolia.phone.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放返回的实体
 */
public class MvPlayResult implements Parcelable {
  private int position;
  private String listProperty;

  public MvPlayResult(int position, String listProperty) {
    this.position = position;
    this.listProperty = listProperty;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getListProperty() {
    return listProperty;
  }

  public void setListProperty(String listProperty) {
    this.listProperty = listProperty;
  }

  /**
   * Reads in the same order writeToParcel writes: the int first, then the String. Changing one
   * order without the other swaps or corrupts the values.
   */
  protected MvPlayResult(Parcel in) {
    position = in.readInt();
    listProperty = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(position);
    dest.writeString(listProperty);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable needs this to rebuild instances. createFromParcel delegates to the Parcel
   * constructor, and newArray only allocates an empty array of the given size.
   */
  public static final Creator<MvPlayResult> CREATOR = new Creator<MvPlayResult>() {
    @Override
    public MvPlayResult createFromParcel(Parcel in) {
      return new MvPlayResult(in);
    }

    @Override
    public MvPlayResult[] newArray(int size) {
      return new MvPlayResult[size];
    }
  };

  @Override
  public String toString() {
    return "MvPlayResult{" + "position=" + position + ", listProperty='" + listProperty + '\'' + '}';
  }
}
