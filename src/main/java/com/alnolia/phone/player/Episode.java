/*
 * An immutable value describing one episode or segment of an online film. It records the film
 * type, the video id, the list position, the segment number, the title and the paid product id.
 */
package com.alnolia.phone.player;

/**
 * 在线影片的一集(或一段): 影片类型, 视频id, 集序号, 分段序号, 标题和付费产品id。
 */
public class Episode {
    private final int type;
    private final int videoId;
    private final int index;
    private final int partIndex;
    private final String title;
    private final int productId;

    public Episode(int type, int videoId, int index, int partIndex, String title, int productId) {
        this.type = type;
        this.videoId = videoId;
        this.index = index;
        this.partIndex = partIndex;
        this.title = title;
        this.productId = productId;
    }

    public int getType() {
        return type;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getIndex() {
        return index;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public String getTitle() {
        return title;
    }

    public int getProductId() {
        return productId;
    }
}
