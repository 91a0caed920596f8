package com.alnolia.phone.data;

import java.io.Serializable;

/**
 * A user's VIP state as the account server returns it.
 */
public class VipInfo implements Serializable {
    public Data data;

    /** A video VIP now. */
    public boolean isVideoVip() {
        return data != null && data.isVip == 1;
    }

    /** Was a video VIP, and it has run out. */
    public boolean isExpiredVip() {
        return data != null && data.isVip == 2;
    }

    public static class Data implements Serializable {
        /** 1 VIP, 2 VIP run out, 0 never a VIP. */
        public int isVip;
        /** Above 0: a VIP by a mobile monthly plan. */
        public int isVipMobile;
        public int isVipYear;
        public String expireDate;
        public int vipLevel;
        /** Growth points the current level spans, and those still needed for the next. */
        public int vipLevelGrowth;
        public int vipLevelUpgrade;
        /** Account balance in fen (1/100 yuan), -1 when unknown. */
        public long balance;
    }
}
