/*
 * Same one-field shape as SearchHisKey: a read-only keyWords string.
 */
package com.alnolia.phone.data.request.vos;

public class SearchWantVo {

    private String keyWords;

    public String getKeyWords() {
        return keyWords;
    }
}
