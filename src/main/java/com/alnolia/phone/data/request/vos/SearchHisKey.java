/*
 * Wraps a single read-only keyword string, which is null until a reply sets it.
 */
package com.alnolia.phone.data.request.vos;

public class SearchHisKey {

    private String keyWords;

    public String getKeyWords() {
        return keyWords;
    }
}
