/*
 * Declares private int partner identifiers, most in one 0x101000xx run and a few in 0x101001xx and
 * 0x101002xx; getPartnerId returns only PARTNER_ID_SELF.
 */
package com.cyvolio.kankan.model;

public class PartnerID {

    private static final int PARTNER_ID_SELF = 0x10100001;

    private static final int PARTNER_ID_GOOGLE = 0x10100002;

    private static final int PARTNER_ID_GENERAL_LEGAL = 0x10100003;
    private static final int PARTNER_ID_GENERAL_NEWS = 0x10100004;
    private static final int PARTNER_ID_GENERAL_91 = 0x10100005;
    private static final int PARTNER_ID_GENERAL_WANDOUJIA = 0x10100006;
    private static final int PARTNER_ID_HIAPK = 0x10100007;
    private static final int PARTNER_ID_YINGYONGHUI = 0x10100008;
    private static final int PARTNER_ID_ANZHIWANG = 0x10100009;
    private static final int PARTNER_ID_JIFENG = 0x1010000a;
    private static final int PARTNER_ID_3GANDROID = 0x1010000b;
    /**
     * The values are not in declaration order: NDUO takes 0x1010000d before YOUYI's 0x1010000c, so
     * adding an id needs a check of every constant to keep values distinct.
     */
    private static final int PARTNER_ID_NDUO = 0x1010000d;
    private static final int PARTNER_ID_YOUYI = 0x1010000c;
    private static final int PARTNER_ID_AIMISOFT = 0x1010000e;
    /**
     * 0x10100013 sits here although the next run continues from 0x1010000f, with 0x10100014
     * following at TX.
     */
    private static final int PARTNER_ID_360 = 0x10100013;

    private static final int PARTNER_ID_ANT = 0x1010000f;
    private static final int PARTNER_ID_ANFENG = 0x10100010;
    private static final int PARTNER_ID_LENOVO = 0x10100011;
    private static final int PARTNER_ID_HW = 0x10100012;
    private static final int PARTNER_ID_TX = 0x10100014;
    private static final int PARTNER_ID_SAMSUNG = 0x10100015;
    private static final int PARTNER_ID_SOHU = 0x10100016;
    private static final int PARTNER_ID_NETEASE = 0x10100017;
    private static final int PARTNER_ID_MOBILEMM = 0x10100018;
    private static final int PARTNER_ID_NENGHELP = 0x10100019;
    private static final int PARTNER_ID_ZOL = 0x1010001a;
    private static final int PARTNER_ID_TIANWANG = 0x1010001b;
    private static final int PARTNER_ID_LIQU = 0x1010001c;

    private static final int PARTNER_ID_3GMENHU = 0x1010001d;
    private static final int PARTNER_ID_WANGXUN = 0x1010001e;
    private static final int PARTNER_ID_SHIZIMAO = 0x1010001f;
    private static final int PARTNER_ID_MOTOROLA = 0x10100020;
    private static final int PARTNER_ID_PCONLINE = 0x10100021;

    private static final int PARTNER_ID_XIAOMI = 0x10100022;

    /**
     * These six ids form separate groups in the 0x101001xx and 0x101002xx ranges, apart from the
     * sequential run above.
     */
    private static final int PARTNER_ID_AD = 0x10100203;

    private static final int PARTNER_ID_POCO = 0x10100102;

    private static final int PARTNER_ID_JINLI = 0x10100202;

    private static final int PARTNER_ID_INGENIC_MIPS = 0x10100201;

    private static final int PARTNER_ID_WAP = 0x10100103;

    private static final int PARTNER_ID_TIPS = 0x10100101;

    /**
     * Has no branches, so every call returns PARTNER_ID_SELF (0x10100001) and none of the other
     * constants can be returned.
     */
    public static int getPartnerId() {
        return PARTNER_ID_SELF;
    }
}
