/*
 * Holds one parsed app category: its type, its name and its product list. The list starts empty
 * rather than null.
 */
package com.cyvolio.kankan.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用的一个分类(type节点)及其下的应用
 */
public class AppTypeInfo {
	private String type;
	private String name;
	private List<ProductInfo> items = new ArrayList<ProductInfo>();

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ProductInfo> getItems() {
		return items;
	}
}
