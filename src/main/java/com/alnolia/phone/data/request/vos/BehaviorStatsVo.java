/*
 * Mutable holder for one item's engagement data: the ints authorId, moviesId, productId, setId and
 * userId, comment, like, play and share counts in three groups (base, real and unprefixed), and
 * the two booleans likeStatus and status. Every getter returns its field and every setter stores
 * its argument with no checks, so negative counts or any id value are accepted. A new instance
 * starts with every int at 0 and both booleans false until a setter runs.
 */
package com.alnolia.phone.data.request.vos;

public class BehaviorStatsVo {

    private int authorId;
    /**
     * The base, real and unprefixed count fields are independent: setting one never updates
     * another, so any agreement between, say, baseLikeCount, realLikeCount and likeCount has to be
     * kept by whatever code fills the object.
     */
    private int baseCommentCount;
    private int baseLikeCount;
    private int basePlayCount;
    private int baseShareCount;
    private int commentCount;
    private int likeCount;
    /**
     * likeStatus and status are separate flags; JavaBeans naming treats isLikeStatus/setLikeStatus
     * and isStatus/setStatus as the accessor pairs of boolean properties named likeStatus and
     * status.
     */
    private boolean likeStatus;
    /**
     * Id fields have no sentinel: 0 is both the default and a storable value, so an id that was
     * never set can't be told apart from one set to 0.
     */
    private int moviesId;
    private int playCount;
    private int productId;
    private int realCommentCount;
    private int realLikeCount;
    private int realPlayCount;
    private int realShareCount;
    private int setId;
    private int shareCount;
    private boolean status;
    private int userId;

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public int getBaseCommentCount() {
        return baseCommentCount;
    }

    public void setBaseCommentCount(int baseCommentCount) {
        this.baseCommentCount = baseCommentCount;
    }

    public int getBaseLikeCount() {
        return baseLikeCount;
    }

    public void setBaseLikeCount(int baseLikeCount) {
        this.baseLikeCount = baseLikeCount;
    }

    public int getBasePlayCount() {
        return basePlayCount;
    }

    public void setBasePlayCount(int basePlayCount) {
        this.basePlayCount = basePlayCount;
    }

    public int getBaseShareCount() {
        return baseShareCount;
    }

    public void setBaseShareCount(int baseShareCount) {
        this.baseShareCount = baseShareCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getMoviesId() {
        return moviesId;
    }

    public void setMoviesId(int moviesId) {
        this.moviesId = moviesId;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getRealCommentCount() {
        return realCommentCount;
    }

    public void setRealCommentCount(int realCommentCount) {
        this.realCommentCount = realCommentCount;
    }

    public int getRealLikeCount() {
        return realLikeCount;
    }

    public void setRealLikeCount(int realLikeCount) {
        this.realLikeCount = realLikeCount;
    }

    public int getRealPlayCount() {
        return realPlayCount;
    }

    public void setRealPlayCount(int realPlayCount) {
        this.realPlayCount = realPlayCount;
    }

    public int getRealShareCount() {
        return realShareCount;
    }

    public void setRealShareCount(int realShareCount) {
        this.realShareCount = realShareCount;
    }

    public int getSetId() {
        return setId;
    }

    public void setSetId(int setId) {
        this.setId = setId;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
