package com.alnolia.phone.data.request.vos;

/**
 * A film or series found by the search (movieVos). jumpID tells what id is: 1 a contentId, 2 a movieId, as for
 * the third-party detail; tEnName is the name of the template it belongs to.
 */
public class SearchNewLongVideo extends SearchItemTypeVo {

    private int id;
    private int jumpID;
    private String tEnName;
    private String name;
    private String cover;
    private String grade;
    private String area;
    private String vintage;
    private String classify;
    private String actor;

    public int getId() {
        return id;
    }

    public int getJumpID() {
        return jumpID;
    }

    public String getTEnName() {
        return tEnName;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getGrade() {
        return grade;
    }

    public String getArea() {
        return area;
    }

    public String getVintage() {
        return vintage;
    }

    public String getClassify() {
        return classify;
    }

    public String getActor() {
        return actor;
    }
}
