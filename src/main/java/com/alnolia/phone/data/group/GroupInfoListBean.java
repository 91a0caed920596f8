/*
 * Mutable bean for one item of group content. It holds author, user, product and movie ids, and
 * base, real and displayed counts for comments, likes, plays and shares. It also has like and
 * status flags and an optional nested BestCommentBean. Every field has a plain getter and setter,
 * with no validation and no link kept between related fields. Counts are Strings, so any
 * arithmetic on them needs parsing first.
 */
package com.alnolia.phone.data.group;

//群内容数据
public class GroupInfoListBean {

    private String authorId;

    /**
     * The base counts have no default and read null until set, unlike the displayed counts, which
     * start at "0".
     */
    private String baseCommentCount;

    private String baseLikeCount;

    private String basePlayCount;

    private String baseShareCount;

    /**
     * Null unless set, so callers must check it before reading the nested fields.
     */
    private BestCommentBean bestComment;

    /**
     * Starts at "0", as do likeCount, playCount, shareCount and setId, so those getters return "0"
     * rather than null on a fresh bean.
     */
    private String commentCount = "0";

    /**
     * Separate from BestCommentBean.commentId; setting one does not update the other.
     */
    private String commentId;

    private String likeCount = "0";

    /**
     * Primitive boolean, so false when never set, whereas the nested bean's isLike is a String.
     */
    private boolean likeStatus;

    private String moviesId;

    private String playCount = "0";

    private String productId;

    /**
     * The real counts also default to null. Nothing here keeps the base, real and displayed counts
     * consistent with each other.
     */
    private String realCommentCount;

    private String realLikeCount;

    private String realPlayCount;

    private String realShareCount;

    /**
     * A String that defaults to "0", not an int, so compare it by value with equals.
     */
    private String setId = "0";

    private String shareCount = "0";

    /**
     * Reads false when never set.
     */
    private boolean status;

    private String userId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getBaseCommentCount() {
        return baseCommentCount;
    }

    public void setBaseCommentCount(String baseCommentCount) {
        this.baseCommentCount = baseCommentCount;
    }

    public String getBaseLikeCount() {
        return baseLikeCount;
    }

    public void setBaseLikeCount(String baseLikeCount) {
        this.baseLikeCount = baseLikeCount;
    }

    public String getBasePlayCount() {
        return basePlayCount;
    }

    public void setBasePlayCount(String basePlayCount) {
        this.basePlayCount = basePlayCount;
    }

    public String getBaseShareCount() {
        return baseShareCount;
    }

    public void setBaseShareCount(String baseShareCount) {
        this.baseShareCount = baseShareCount;
    }

    public BestCommentBean getBestComment() {
        return bestComment;
    }

    public void setBestComment(BestCommentBean bestComment) {
        this.bestComment = bestComment;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getMoviesId() {
        return moviesId;
    }

    public void setMoviesId(String moviesId) {
        this.moviesId = moviesId;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRealCommentCount() {
        return realCommentCount;
    }

    public void setRealCommentCount(String realCommentCount) {
        this.realCommentCount = realCommentCount;
    }

    public String getRealLikeCount() {
        return realLikeCount;
    }

    public void setRealLikeCount(String realLikeCount) {
        this.realLikeCount = realLikeCount;
    }

    public String getRealPlayCount() {
        return realPlayCount;
    }

    public void setRealPlayCount(String realPlayCount) {
        this.realPlayCount = realPlayCount;
    }

    public String getRealShareCount() {
        return realShareCount;
    }

    public void setRealShareCount(String realShareCount) {
        this.realShareCount = realShareCount;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Static nested class, so it can be created without an outer instance. All six fields are
     * Strings and start null.
     */
    public static class BestCommentBean {

        private String commentId;

        private String commentLikeCount;

        private String commentType;

        private String content;

        private String isLike;

        /**
         * Held independently of the outer bean's setId; the two values are not linked here.
         */
        private String moviesSetId;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getCommentLikeCount() {
            return commentLikeCount;
        }

        public void setCommentLikeCount(String commentLikeCount) {
            this.commentLikeCount = commentLikeCount;
        }

        public String getCommentType() {
            return commentType;
        }

        public void setCommentType(String commentType) {
            this.commentType = commentType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getMoviesSetId() {
            return moviesSetId;
        }

        public void setMoviesSetId(String moviesSetId) {
            this.moviesSetId = moviesSetId;
        }

    }
}
