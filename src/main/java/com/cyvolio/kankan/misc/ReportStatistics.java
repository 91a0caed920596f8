/*
 * Holds the int codes used to tag reported user actions, grouped under page-level headings. Each
 * member is a public static final int set from a literal, so javac copies each value into the
 * classes that read it. After a value changes, those classes must be recompiled or they keep the
 * old number.
 */
package com.cyvolio.kankan.misc;

/**
 * In most names the two-digit groups after SP_ repeat the value's hex bytes from high to low, e.g.
 * SP_03_01_01_05 is 0x03010105. Checked one by one, the SP_ values are all distinct, so compare a
 * new code against them before adding it.
 */
public class ReportStatistics {

	/**
	 * 016进制
	 */

	// 1首页
	public static final int STAT_COSMOS_ACTION_TYPE = 0xC9;
	/**
	 * This and STAT_COSMOS_ACTION_TYPE (0xC9, 201 decimal) are both below the smallest SP_ code,
	 * 0x010101.
	 */
	public static final int STAT_COSMOS_ACTION_VALUE_CLICK = 0x01; // 点击

	/**
	 * These five fit in three bytes; written in full, 0x010101 is 0x00010101, matching the 00
	 * group in the name.
	 */
	public static final int SP_00_01_01_01 = 0x010101;// 用户切换前后台（应用内点击INSPACE事件）
	public static final int SP_00_01_01_02 = 0x010102;// 切换网络类型
	public static final int SP_00_01_01_03 = 0x010103;// 用户离开当前屏幕（点击出去时）
	public static final int SP_00_01_01_04 = 0x010104;// 更多按钮
	public static final int SP_00_01_01_05 = 0x010105;// 我的按钮

	/**
	 * 第二级页面
	 */
	public static final int SP_01_01_01_01 = 0x01010101;// 热门推荐
	public static final int SP_01_01_01_02 = 0x01010102;// 热门推荐-换一批
	public static final int SP_01_01_01_03 = 0x01010103;// 热门推荐-点击某部影视
	public static final int SP_01_01_01_04 = 0x01010104;// 精彩推荐（焦点图）-左右滑动
	public static final int SP_01_01_01_05 = 0x01010105;// 精彩推荐（焦点图）-点击某部影视
	public static final int SP_01_01_01_06 = 0x01010106;// 搜索按钮点击

	/**
	 * 第三级页面
	 */

	public final static int SP_02_01_01_01 = 0x02010101;// 热门推荐
	public final static int SP_02_01_01_02 = 0x02010102;// 新片推荐
	public final static int SP_02_01_01_03 = 0x02010103;// 电影
	public final static int SP_02_01_01_04 = 0x02010104;// 新片
	public final static int SP_02_01_01_05 = 0x02010105;// 精彩推荐（焦点图）-左右滑动
	public final static int SP_02_01_01_06 = 0x02010106;// 精彩推荐（焦点图）-点击某部影视
	public final static int SP_02_01_01_07 = 0x02010107;// 相关推荐（焦点图）-左右滑动
	public final static int SP_02_01_01_08 = 0x02010108;// 相关推荐（焦点图）-点击某部影视
	public final static int SP_02_01_01_09 = 0x02010109;// 播放器全屏点“选集”按钮
	public final static int SP_02_01_01_0A = 0x0201010A;// 播放器全屏点“相关”按钮
	public final static int SP_02_01_01_FX = 0x020101F1;// 点击分享按钮

	/**
	 * 第四级页面
	 */
	public final static int SP_03_01_01_01 = 0x03010101;// 搜索框
	public final static int SP_03_01_01_02 = 0x03010102;// 分类筛选-点击返回按钮
	public final static int SP_03_01_01_03 = 0x03010103;// 搜索框-点击
	public final static int SP_03_01_01_04 = 0x03010104;// 分类筛选-选集
	public final static int SP_03_01_01_05 = 0x03010105;// 分类筛选-类型

	/**
	 * 第五级页面
	 */
	public final static int SP_04_01_01_01 = 0x04010101;// 点击搜索框
	public final static int SP_04_01_01_02 = 0x04010102;// 点击取消搜索按钮
	public final static int SP_04_01_01_03 = 0x04010103;// 点击清空搜索记录按钮
	public final static int SP_04_01_01_04 = 0x04010104;// 搜索结果点击
	public final static int SP_04_01_01_05 = 0x04010105;// 热点搜索-点击
	public final static int SP_04_01_01_06 = 0x04010106;// 历史搜索-点击
	public final static int SP_04_01_01_07 = 0x04010107;// 搜索结果-离开页面

	/**
	 * The low two bytes are zero here and in SP_04_02_XX_XX. Adding a value below 0x10000
	 * therefore stays inside 0x0401xxxx or 0x0402xxxx, and can land on a listed code: 0x04010000
	 * plus 0x0101 gives 0x04010101, the value of SP_04_01_01_01.
	 */
	public final static int SP_04_01_XX_XX = 0x04010000;// 分类筛选-选集-点击
	public final static int SP_04_02_XX_XX = 0x04020000;// 分类筛选-类型-点击

	/**
	 * 第六级页面
	 */
	public final static int SP_05_00_XXXX = 0x0500_0000;// 焦点图
	/**
	 * The underscores are only Java digit separators, so 0x0501_0000 equals 0x05010000; this and
	 * the next code differ in the lowest bit only.
	 */
	public final static int SP_05_01_0000 = 0x0501_0000;// 搜索页 热点搜索
	public final static int SP_05_01_0001 = 0x0501_0001;// 搜索页 历史搜索

	public final static int SP_05_01_01_01 = 0x0501_0101;// 播放器全屏/小屏-上一集
	public final static int SP_05_01_01_02 = 0x0501_0102;// 播放器全屏/小屏-下一集
	public final static int SP_05_01_01_03 = 0x0501_0103;// 播放器全屏/小屏-进度条（拖动）
	public final static int SP_05_01_01_04 = 0x0501_0104;// 播放器全屏/小屏-剧集序号（点击）
	public final static int SP_05_01_01_05 = 0x0501_0105;// 播放器全屏/小屏-播放/暂停
	public final static int SP_05_01_01_06 = 0x0501_0106;// 播放器小屏点相关按钮（弹出相关影视推荐）

	/**
	 * 第七级页面
	 */
	public final static int SP_06_01_01_01 = 0x0601_0101;// 切换水平
	public final static int SP_06_01_01_02 = 0x0601_0102;// 切换竖屏
	public final static int SP_06_01_01_03 = 0x0601_0103;// 播放器全屏点“相关”按钮
	public final static int SP_06_01_01_04 = 0x0601_0104;// 播放器全屏/小屏-倍速

	/**
	 * 第八级页面
	 */
	public final static int SP_07_01_01_01 = 0x0701_0101;// 实时长
	public final static int SP_07_01_01_02 = 0x0701_0102;// 离开时长

	/**
	 * 第九级页面
	 */
	public final static int SP_08_01_01_01 = 0x0801_0101;// 切换清晰度
	public final static int SP_08_01_01_02 = 0x0801_0102;

	/**
	 * 第十级页面
	 */
	public final static int SP_09_01_01_01 = 0x0901_0101;// 小窗继续播放

	/**
	 * 第十一级页面
	 */
	public final static int SP_10_01_01_01 = 0x1001_0101;// 选择剧集

}
