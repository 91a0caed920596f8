/*
 * Holds a table of distribution channel identifiers and reports the one this build uses.
 * getPartnerId always returns PARTNER_ID_SELF. Every constant is private, so code outside this
 * class can reach a channel value only through that method.
 */
package com.cyvolio.kankan.util;

/**
 * Android中的渠道号
 */
public class PartnerID {

	/**
	 * Every value shares the upper half 0x1010 and differs only in the lower 16 bits. The values
	 * fall into groups whose low bits are 0x00xx, 0x01xx, 0x02xx and 0x03xx. No two constants
	 * share a value, so a new entry needs a value that is still unused.
	 */
	private static final int PARTNER_ID_SELF = 0x10100001;
	private static final int PARTNER_ID_GENERAL_LEGAL = 0x10100003;
	private static final int PARTNER_ID_GENERAL_NEWS = 0x10100004;
	private static final int PARTNER_ID_GENERAL_91 = 0x10100005;
	private static final int PARTNER_ID_GENERAL_WANDOUJIA = 0x10100006;
	private static final int PARTNER_ID_HIAPK = 0x10100007;
	private static final int PARTNER_ID_YINGYONGHUI = 0x10100008;
	private static final int PARTNER_ID_ANZHIWANG = 0x10100009;
	private static final int PARTNER_ID_JIFENG = 0x1010000A;

	private static final int PARTNER_ID_3GANDROID = 0x1010000B;
	private static final int PARTNER_ID_YOUYI = 0x1010000C;
	private static final int PARTNER_ID_NDUO = 0x1010000D;
	private static final int PARTNER_ID_AIMISOFT = 0x1010000E;
	private static final int PARTNER_ID_ANT = 0x1010000F;
	private static final int PARTNER_ID_ANFENG = 0x10100010;
	private static final int PARTNER_ID_360 = 0x10100013;
	private static final int PARTNER_ID_TIANWANG = 0x1010001B;
	private static final int PARTNER_ID_ZOL = 0x1010001A;
	private static final int PARTNER_ID_NENGHELP = 0x10100019;

	private static final int PARTNER_ID_MOBILEMM = 0x10100018;
	private static final int PARTNER_ID_NETEASE = 0x10100017;
	private static final int PARTNER_ID_SOHU = 0x10100016;

	/**
	 * Entries with low bits in the 0x01xx group: 0x10100101, 0x10100102 and 0x10100103.
	 */
	private static final int PARTNER_ID_TIPS = 0x10100101;

	private static final int PARTNER_ID_WAP = 0x10100103;

	/**
	 * Entries with low bits in the 0x02xx group, 0x10100201 through 0x10100206. They are not
	 * listed in numeric order.
	 */
	private static final int PARTNER_ID_INGENIC_MIPS = 0x10100201;
	private static final int PARTNER_ID_JINLI = 0x10100202;
	private static final int PARTNER_ID_AD_OUTDOORS = 0x10100206;
	private static final int PARTNER_ID_AD = 0x10100203;
	private static final int PARTNER_ID_VALENTINE_DAY = 0x10100204;
	private static final int PARTNER_ID_XUNLEI_MORE_INFO = 0x10100205;
	private static final int PARTNER_ID_POCO = 0x10100102;

	/**
	 * Belongs to the 0x00xx group like the block above; its value 0x10100002 sits between
	 * PARTNER_ID_SELF and the next entry in that group.
	 */
	private static final int PARTNER_ID_GOOGLE = 0x10100002;

	private static final int PARTNER_ID_SAMSUNG = 0x10100015;
	private static final int PARTNER_ID_TX = 0x10100014;
	private static final int PARTNER_ID_HW = 0x10100012;
	private static final int PARTNER_ID_LENOVO = 0x10100011;
	private static final int PARTNER_ID_PCONLINE = 0x10100021;
	private static final int PARTNER_ID_XIAOMI = 0x10100022;
	private static final int PARTNER_ID_MEIZU = 0x10100023;
	private static final int PARTNER_ID_3GMENHU = 0x1010001D;
	private static final int PARTNER_ID_MOTOROLA = 0x10100020;
	private static final int PARTNER_ID_UNICOM_WO = 0x10100024;
	private static final int PARTNER_ID_PAOJIAO = 0x10100025;
	private static final int PARTNER_ID_XUNLEI_MOBILEHILP = 0x10100026;
	private static final int PARTNER_ID_WANGXUN = 0x1010001E;
	private static final int PARTNER_ID_SHIZIMAO = 0x1010001F;
	private static final int PARTNER_ID_LIQU = 0x1010001C;

	/**
	 * 32 consecutive values, 0x10100301 through 0x10100320, each named after its own number.
	 */
	private static final int PARTNER_ID_0x10100301 = 0x10100301;
	private static final int PARTNER_ID_0x10100302 = 0x10100302;
	private static final int PARTNER_ID_0x10100303 = 0x10100303;
	private static final int PARTNER_ID_0x10100304 = 0x10100304;
	private static final int PARTNER_ID_0x10100305 = 0x10100305;
	private static final int PARTNER_ID_0x10100306 = 0x10100306;
	private static final int PARTNER_ID_0x10100307 = 0x10100307;
	private static final int PARTNER_ID_0x10100308 = 0x10100308;
	private static final int PARTNER_ID_0x10100309 = 0x10100309;
	private static final int PARTNER_ID_0x1010030A = 0x1010030A;
	private static final int PARTNER_ID_0x1010030B = 0x1010030B;
	private static final int PARTNER_ID_0x1010030C = 0x1010030C;
	private static final int PARTNER_ID_0x1010030D = 0x1010030D;
	private static final int PARTNER_ID_0x1010030E = 0x1010030E;
	private static final int PARTNER_ID_0x1010030F = 0x1010030F;
	private static final int PARTNER_ID_0x10100310 = 0x10100310;
	private static final int PARTNER_ID_0x10100311 = 0x10100311;
	private static final int PARTNER_ID_0x10100312 = 0x10100312;
	private static final int PARTNER_ID_0x10100313 = 0x10100313;
	private static final int PARTNER_ID_0x10100314 = 0x10100314;
	private static final int PARTNER_ID_0x10100315 = 0x10100315;
	private static final int PARTNER_ID_0x10100316 = 0x10100316;
	private static final int PARTNER_ID_0x10100317 = 0x10100317;
	private static final int PARTNER_ID_0x10100318 = 0x10100318;
	private static final int PARTNER_ID_0x10100319 = 0x10100319;
	private static final int PARTNER_ID_0x1010031A = 0x1010031A;
	private static final int PARTNER_ID_0x1010031B = 0x1010031B;
	private static final int PARTNER_ID_0x1010031C = 0x1010031C;
	private static final int PARTNER_ID_0x1010031D = 0x1010031D;
	private static final int PARTNER_ID_0x1010031E = 0x1010031E;
	private static final int PARTNER_ID_0x1010031F = 0x1010031F;
	private static final int PARTNER_ID_0x10100320 = 0x10100320;

	/**
	 * Returns the fixed value 0x10100001; changing the channel reported by a build means changing
	 * this return value.
	 */
	public static int getPartnerId() {
		return PARTNER_ID_SELF;
	}
}
