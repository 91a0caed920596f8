package com.alnolia.phone.data;

import java.io.Serializable;

/**
 * A film or series as the movie detail service returns it: what the detail page shows, and the price (yuan) and
 * product of a paid one (productId 0 when free).
 */
public class Movie implements Serializable {
    public String title;
    public double score;
    public String area;
    public String year;
    public String[] tags;
    public String intro;
    public String[] directors;
    public String[] actors;
    public String play_times;
    public double price;
    public int productId;
}
