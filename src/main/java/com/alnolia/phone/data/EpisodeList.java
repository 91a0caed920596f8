package com.alnolia.phone.data;

import java.io.Serializable;

/**
 * The episodes of a movie (id, type) with its title, and its product when it is paid.
 */
public class EpisodeList implements Serializable {
    public int id;
    public int type;
    public int productId;
    public String title;
    public Episode[] episodes;
}
