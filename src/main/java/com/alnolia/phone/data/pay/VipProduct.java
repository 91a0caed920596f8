package com.alnolia.phone.data.pay;

import java.io.Serializable;

/**
 * A paid movie's product and the price this user pays: returnCode 0 ok, 11 the session ran out, 13 refused with
 * data.msg.
 */
public class VipProduct {
    public int returnCode;
    public Data data;

    public static class Data {
        public Product product;
        public String msg;
    }

    public static class Product implements Serializable {
        public int productId;
        public String name;
        public Price userPrice;
    }

    /** In fen (1/100 yuan). */
    public static class Price implements Serializable {
        public long price;
    }
}
