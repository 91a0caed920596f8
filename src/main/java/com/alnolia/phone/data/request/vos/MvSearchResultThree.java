package com.alnolia.phone.data.request.vos;

public class MvSearchResultThree {

    private int id;

    public int getId() {
        return id;
    }
}
