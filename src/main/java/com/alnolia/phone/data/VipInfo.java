package com.alnolia.phone.data;

import java.io.Serializable;

/**
 * A user's VIP state as the account server returns it.
 */
public class VipInfo implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public int isVipMobile;
    }
}
