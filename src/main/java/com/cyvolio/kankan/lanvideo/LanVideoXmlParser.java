/*
 * Builds a LanVideoXmlInfo from SAX events for the file list xml. startElement prepares state,
 * characters collects text only while a builder is open, and endElement stores that text in the
 * matching field and closes the builder. The info object and the current file entry are shared
 * between callbacks, so elements must come in document order: filelist first, then each file with
 * its child fields.
 */
package com.cyvolio.kankan.lanvideo;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoaderHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LanVideoXmlParser extends XMLLoaderHandler {

    private final static String TAG = "LanVideoXmlParser";

    /**
     * Null until a filelist element starts; a later filelist replaces it with a fresh object.
     */
    private LanVideoXmlInfo mInfo;

    private LanVideoXmlInfo.file mFile;

    private final static String FILELIST = "filelist";

    private final static String TOTAL = "total";

    private final static String FILE = "file";

    private final static String NAME = "name";

    private final static String CID = "cid";

    private final static String SIZE = "size";

    private final static String URL = "url";
    
    private final static String PIC = "pic";

    /**
     * Open only between the start and end tags of a text field and null elsewhere, so whitespace
     * between elements is dropped.
     */
    private StringBuilder mBuilder;

    @Override
    public Object getInfo() {
        return mInfo;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text can arrive in several chunks; appending joins "Mov" and "ie" into "Movie".
        String str = new String(ch, start, length);
        if (mBuilder != null)
            this.mBuilder.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Any exception, such as a field tag before any file element leaving mFile null, is
        // printed, and parsing goes on with the next event.
        try {
            if (TOTAL.equals(localName)) {
                mInfo.total = mBuilder.toString();
                mBuilder = null;
            } else if (FILE.equals(localName)) {
                // The entry is added at its closing tag, after its child fields were filled.
                mInfo.fileList.add(mFile);
            } else if (NAME.equals(localName)) {
                mFile.name = mBuilder.toString();
                mBuilder = null;
            } else if (CID.equals(localName)) {
                mFile.cid = mBuilder.toString();
                mBuilder = null;
            } else if (SIZE.equals(localName)) {
                mFile.size = mBuilder.toString();
                mBuilder = null;
            } else if (URL.equals(localName)) {
                mFile.url = mBuilder.toString();
                mBuilder = null;
            } else if (PIC.equals(localName)) {
                mFile.picurl = mBuilder.toString();
                mBuilder = null;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        Util.log(TAG, "endElement localName = " + localName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        Util.log(TAG, "startElement localName = " + localName);
        try {
            if (FILELIST.equals(localName)) {
                mInfo = new LanVideoXmlInfo();
            } else if (TOTAL.equals(localName)) {
                mBuilder = new StringBuilder();
            } else if (FILE.equals(localName)) {
                // file is an inner class, so each entry is created through the current mInfo.
                mFile = mInfo.new file();
            } else if (NAME.equals(localName)) {
                mBuilder = new StringBuilder();
            } else if (CID.equals(localName)) {
                mBuilder = new StringBuilder();
            } else if (SIZE.equals(localName)) {
                mBuilder = new StringBuilder();
            } else if (URL.equals(localName)) {
                mBuilder = new StringBuilder();
            } else if (PIC.equals(localName)) {
                mBuilder = new StringBuilder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
