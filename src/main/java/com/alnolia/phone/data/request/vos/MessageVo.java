/*
 * Carries one message between Android components as a Parcel. The Parcel constructor must read all
 * thirteen fields in exactly the order and with the types writeToParcel writes them, ints and
 * strings and then the two longs; otherwise every later field is read misaligned. Only status and
 * setImg can change after creation, so marking a message read or filling in its cover updates the
 * object in place.
 */
package com.alnolia.phone.data.request.vos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message-centre message; status 1 means read.
 */
public class MessageVo implements Parcelable {

    private int id;
    private String title;
    private String descriptio;
    private String formatTime;
    private String content;
    private int status;
    private int fromMicrovisionUserId;
    private int productId;
    private String movieName;
    private int setId;
    private String setImg;
    private long messageType;
    private long dataId;

    protected MessageVo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        descriptio = in.readString();
        formatTime = in.readString();
        content = in.readString();
        status = in.readInt();
        fromMicrovisionUserId = in.readInt();
        productId = in.readInt();
        movieName = in.readString();
        setId = in.readInt();
        setImg = in.readString();
        // The two longs come last and must stay readLong to match writeLong; a readInt would take
        // only half of each 8-byte value.
        messageType = in.readLong();
        dataId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(title);
        out.writeString(descriptio);
        out.writeString(formatTime);
        out.writeString(content);
        out.writeInt(status);
        out.writeInt(fromMicrovisionUserId);
        out.writeInt(productId);
        out.writeString(movieName);
        out.writeInt(setId);
        out.writeString(setImg);
        out.writeLong(messageType);
        out.writeLong(dataId);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static final Creator<MessageVo> CREATOR = new Creator<MessageVo>() {
        @Override
        public MessageVo createFromParcel(Parcel source) {
            return new MessageVo(source);
        }

        @Override
        public MessageVo[] newArray(int size) {
            return new MessageVo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptio() {
        return descriptio;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this object; a copy already passed on through a Parcel is separate and keeps
     * its old status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getFromMicrovisionUserId() {
        return fromMicrovisionUserId;
    }

    public int getProductId() {
        return productId;
    }

    public String getMovieName() {
        return movieName;
    }

    public int getSetId() {
        return setId;
    }

    public String getSetImg() {
        return setImg;
    }

    /**
     * Like setStatus, this touches only this object and not copies already parcelled.
     */
    public void setSetImg(String setImg) {
        this.setImg = setImg;
    }

    public long getMessageType() {
        return messageType;
    }

    public long getDataId() {
        return dataId;
    }
}
