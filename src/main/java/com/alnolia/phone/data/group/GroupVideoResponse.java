/*
 * Pairs BasePageBean with one GroupVideoBean in data, which stays null until setData is called.
 */
package com.alnolia.phone.data.group;

public class GroupVideoResponse extends BasePageBean {
    private GroupVideoBean data;

    public GroupVideoBean getData() {
        return data;
    }

    public void setData(GroupVideoBean data) {
        this.data = data;
    }
}
