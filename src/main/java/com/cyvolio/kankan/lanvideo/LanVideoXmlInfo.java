/*
 * Holds a parsed file list: the total as text plus one entry per listed file, with every field
 * kept as a raw string.
 */
package com.cyvolio.kankan.lanvideo;

import java.util.ArrayList;
import java.util.List;

public class LanVideoXmlInfo {
    public List<file> fileList = new ArrayList<file>();

    public String total;


    public class file {
        public String name;
        public String cid;
        public String size;
        public String url;
        public String picurl;
        public boolean mIsOperating = false;
    }
}
