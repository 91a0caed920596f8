package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMicroVisionSetList: one micro drama of an up user (id, name, cover).
 */
public class MicrovisionSetsVo {

    private int movieId;
    private String name;
    private String coverPic;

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
