package com.alnolia.phone.cache;

import com.alnolia.phone.data.TicketList;
import com.alnolia.phone.user.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The ticket list last fetched for each user in this run, for screens that show it without fetching again.
 */
public class TicketListCache {
    private static final TicketListCache instance = new TicketListCache();
    private final Map<String, TicketList> lists = new HashMap<String, TicketList>();

    public static TicketListCache getInstance() {
        return instance;
    }

    public synchronized void saveTicketList(User user, TicketList list) {
        lists.put(user.id, list);
    }

    public synchronized TicketList getTicketList(User user) {
        return user == null ? null : lists.get(user.id);
    }
}
