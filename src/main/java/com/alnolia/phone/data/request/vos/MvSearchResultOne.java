/*
 * Read-only record of a movie id, name and cover picture, set only when a reply is bound.
 */
package com.alnolia.phone.data.request.vos;

public class MvSearchResultOne {

    private String coverPic;
    private int movieId;
    private String name;

    public int getMovieId() {
        return movieId;
    }

    public String getName() {
        return name;
    }

    public String getCoverPic() {
        return coverPic;
    }
}
