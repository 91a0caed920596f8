/*
 * Read-only id, name, cover picture and rowNum; rowNum is kept as given, with no check, and is 0
 * when absent.
 */
package com.alnolia.phone.data.request.vos;

public class MvSquareVo {

    private String coverPic;
    private int id;
    private String name;
    private int rowNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRowNum() {
        return rowNum;
    }

    public String getCoverPic() {
        return coverPic;
    }
}
