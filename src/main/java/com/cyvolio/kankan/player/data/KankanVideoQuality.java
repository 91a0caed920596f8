/*
 * Maps the numeric quality codes 1 to 4 to constants that carry display labels, and fromValue
 * finds a code by scanning values() in order.
 */
package com.cyvolio.kankan.player.data;

/**
 * 视频清晰度: 1 流畅, 2 标清, 3 高清, 4 1080P。
 */
public enum KankanVideoQuality {
	SMOOTH(1, "流畅"), STANDARD(2, "标清"), HIGH(3, "高清"), FULL_HD(4, "1080P");

	private final int value;
	private final String name;

	KankanVideoQuality(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/** 不认识的值为null。 */
	public static KankanVideoQuality fromValue(int value) {
		for (KankanVideoQuality q : values()) {
			if (q.value == value) {
				return q;
			}
		}
		// Any code outside 1 to 4, such as 0 or 5, ends the scan here, so callers must handle
		// null.
		return null;
	}
}
