package com.alnolia.phone.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One episode: its index in the series and its parts, each playable at several qualities (profiles).
 */
public class Episode implements Serializable {
    public int index;
    public String title;
    public Part[] parts;

    /** The part at i, null when there is none. */
    public Part getPartByIndex(int i) {
        return parts != null && i >= 0 && i < parts.length ? parts[i] : null;
    }

    public static class Part implements Serializable {
        public URL[] urls;

        public List<URL> getURLS() {
            return urls == null ? Arrays.<URL>asList() : Arrays.asList(urls);
        }

        /** The address of a quality, null when the part has none. */
        public URL getURLByProfile(int profile) {
            for (URL url : getURLS()) {
                if (url.profile == profile) {
                    return url;
                }
            }
            return null;
        }

        /** The address of one quality and its file size (bytes). */
        public static class URL implements Serializable {
            public int profile;
            public String url;
            public long file_size;
        }
    }
}
