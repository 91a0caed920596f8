package com.alnolia.phone.data;

import java.io.Serializable;

/**
 * A user's tickets (coupons) of one type: returnCode 0 ok, 11 the session ran out, 13 refused with data.msg.
 */
public class TicketList implements Serializable {
    public int returnCode;
    public Data data;

    public static class Data implements Serializable {
        public int count;
        public String msg;
        public Ticket[] tickets;
    }

    public static class Ticket implements Serializable {
        public String name;
        public String expireDate;
    }
}
