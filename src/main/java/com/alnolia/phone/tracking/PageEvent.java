package com.alnolia.phone.tracking;

/**
 * A page event for the statistics: the page it happened on, its name and its kind (the event id).
 */
public class PageEvent {

    private final String page;
    private final String name;
    private final String type;

    public PageEvent(String page, String name, String type) {
        this.page = page;
        this.name = name;
        this.type = type;
    }

    public String getPage() {
        return page;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
