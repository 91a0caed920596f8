package com.alnolia.phone.data.pay;

/**
 * The VIP plans on sale: returnCode 0 ok, 11 the session ran out, 13 refused with data.msg.
 */
public class VipPriceList {
    public int returnCode;
    public Data data;

    public static class Data {
        public Price[] prices;
        public String msg;
    }

    /** A plan: its name, months and price in fen (1/100 yuan). */
    public static class Price {
        public String title;
        public int months;
        public long price;
    }
}
