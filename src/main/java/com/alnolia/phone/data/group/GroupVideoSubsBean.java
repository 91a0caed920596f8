/*
 * Holds a list of Data items on top of BasePageBean, with no logic beyond getters and setters.
 * Unlike the other group beans, its Data items keep ids, the latest number, the type and the
 * update status as ints, so a fresh item reads them as 0. Its number field is a String that starts
 * at "1". The data list and each item's moviesSetIdAndNumberList start null.
 */
package com.alnolia.phone.data.group;

import java.util.ArrayList;
import java.util.List;

public class GroupVideoSubsBean extends BasePageBean {

    /**
     * No initializer, so getData returns null until setData is called, unlike
     * GroupVideoBean.moviesList, which starts empty.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {

        /**
         * The only field with an explicit initializer: "1" as text, so a caller parsing it gets 1
         * when it was never set. A setter given null replaces that default.
         */
        private String number = "1";
        /**
         * An int here but a String in GroupVideoBean.moviesListData and GroupSearchVideoBean, so
         * moving an id between them needs String.valueOf one way and Integer.parseInt the other,
         * for example 15 to "15".
         */
        private int microvisionUserId;
        private String microvisionUserName;
        private int moviesId;
        private String moviesName;
        private String moviesSetFirstFramePic;
        private int moviesSetId;
        private int moviesSetLatestNum;
        private int moviesTypeId;
        /**
         * An int status here versus a String in the other group beans; an unset item reads as 0.
         */
        private int moviesUpdateStatus;
        private String screensHotUrl;
        /**
         * Declared as List, not ArrayList, so the setter accepts any List implementation, and the
         * getter returns that same instance.
         */
        private List<MoviesSetIdAndNumberListBean> moviesSetIdAndNumberList;

        public int getMoviesTypeId() {
            return moviesTypeId;
        }

        public void setMoviesTypeId(int moviesTypeId) {
            this.moviesTypeId = moviesTypeId;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getMicrovisionUserId() {
            return microvisionUserId;
        }

        public void setMicrovisionUserId(int microvisionUserId) {
            this.microvisionUserId = microvisionUserId;
        }

        public String getMicrovisionUserName() {
            return microvisionUserName;
        }

        public void setMicrovisionUserName(String microvisionUserName) {
            this.microvisionUserName = microvisionUserName;
        }

        public int getMoviesId() {
            return moviesId;
        }

        public void setMoviesId(int moviesId) {
            this.moviesId = moviesId;
        }

        public String getMoviesName() {
            return moviesName;
        }

        public void setMoviesName(String moviesName) {
            this.moviesName = moviesName;
        }

        public String getMoviesSetFirstFramePic() {
            return moviesSetFirstFramePic;
        }

        public void setMoviesSetFirstFramePic(String moviesSetFirstFramePic) {
            this.moviesSetFirstFramePic = moviesSetFirstFramePic;
        }

        public int getMoviesSetId() {
            return moviesSetId;
        }

        public void setMoviesSetId(int moviesSetId) {
            this.moviesSetId = moviesSetId;
        }

        public int getMoviesSetLatestNum() {
            return moviesSetLatestNum;
        }

        public void setMoviesSetLatestNum(int moviesSetLatestNum) {
            this.moviesSetLatestNum = moviesSetLatestNum;
        }

        public int getMoviesUpdateStatus() {
            return moviesUpdateStatus;
        }

        public void setMoviesUpdateStatus(int moviesUpdateStatus) {
            this.moviesUpdateStatus = moviesUpdateStatus;
        }

        public String getScreensHotUrl() {
            return screensHotUrl;
        }

        public void setScreensHotUrl(String screensHotUrl) {
            this.screensHotUrl = screensHotUrl;
        }

        public List<MoviesSetIdAndNumberListBean> getMoviesSetIdAndNumberList() {
            return moviesSetIdAndNumberList;
        }

        public void setMoviesSetIdAndNumberList(List<MoviesSetIdAndNumberListBean> moviesSetIdAndNumberList) {
            this.moviesSetIdAndNumberList = moviesSetIdAndNumberList;
        }

        /**
         * The third copy of the three-int entry type, separate from the same-named classes in the
         * other beans, so entries must be copied field by field to move between them.
         */
        public static class MoviesSetIdAndNumberListBean {

            private int moviesId;
            private int moviesSetId;
            private int number;

            public int getMoviesId() {
                return moviesId;
            }

            public void setMoviesId(int moviesId) {
                this.moviesId = moviesId;
            }

            public int getMoviesSetId() {
                return moviesSetId;
            }

            public void setMoviesSetId(int moviesSetId) {
                this.moviesSetId = moviesSetId;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
