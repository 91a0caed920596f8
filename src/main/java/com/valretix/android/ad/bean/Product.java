/*
 * Turns an ad product record into a lightweight display form and decides when two records count as
 * equal. toLiteProduct reads only the nested ad detail and prefers a locally cached image over the
 * remote one. Equality requires the nested detail on both sides.
 */
package com.valretix.android.ad.bean;

import com.valretix.android.ad.AdImageCache;
import com.valretix.json.core.JsonMapper;
import com.valretix.lib.internal.BaseBean;

import java.io.File;

public class Product extends BaseBean {
	public String id;
	public String product_version;
	public String product_name;
	public String product_icon;
	public String product_desc;
	public String product_url;
	public String click_type_object;
	public int net_type;
	public int showType;
	public int source;
	public Ad ad_info_detail;
	public String product_package;

	/**
	 * Copies id, name and description from ad_info_detail, and each is null when the detail is
	 * absent. icon is the AdImageCache path when that file already exists. Otherwise it is the raw
	 * picture URL, which may be null or empty.
	 */
	public final LiteProduct toLiteProduct() {
		LiteProduct product = new LiteProduct();
		product.id = this.ad_info_detail != null ? this.ad_info_detail.ad_info_id : null;
		product.name = this.ad_info_detail != null ? this.ad_info_detail.ad_name : null;
		String pic_url = this.ad_info_detail != null ? this.ad_info_detail.ad_pic_url : null;
		File pic_file = null;
		if (pic_url != null && !"".equals(pic_url)) {
			pic_file = new File(AdImageCache.getCachePath(pic_url));
		}
		if (pic_file != null && pic_file.exists()) {
			product.icon = AdImageCache.getCachePath(ad_info_detail.ad_pic_url);
		} else {
			product.icon = pic_url;
		}
		product.description = this.ad_info_detail != null ? this.ad_info_detail.ad_desc : null;
		return product;
	}

	public String toString() {
		return new JsonMapper().toTree(this).toString();
	}

	/**
	 * Two products are equal only when both have ad_info_detail and both id and ad_info_id match,
	 * with null matching null. A product without detail is therefore not equal even to itself.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Product)) {
			return false;
		}
		Product product = (Product) obj;
		if (product.ad_info_detail == null || this.ad_info_detail == null || !same(product.id, this.id)
				|| !same(product.ad_info_detail.ad_info_id, this.ad_info_detail.ad_info_id)) {
			return false;
		}
		return true;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
