/*
 * Detail of one aggregated title: descriptive text fields, all stored as strings, plus a list of
 * sites, each a SitesBean with a site key, a name and a picture.
 */
package com.alnolia.phone.data.request.vos;

import java.util.List;

public class PolymerizeDetail {

    private int id;
    private String name;
    private String cover;
    /**
     * grade and vintage are Strings, not numbers, so they are shown as given and any parsing is up
     * to the caller.
     */
    private String grade;
    private String area;
    private String vintage;
    private String classify;
    private String regisseur;
    private String actor;
    private String synopsis;
    /**
     * No initializer, so sites is null rather than empty when the reply lacks it.
     */
    private List<SitesBean> sites;

    public int getId() {
        return id;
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

    public String getRegisseur() {
        return regisseur;
    }

    public String getActor() {
        return actor;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public List<SitesBean> getSites() {
        return sites;
    }

    public static class SitesBean {
        private String site;
        private String name;
        private String picture;

        public String getSite() {
            return site;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }

    public static class VosBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
