/*
 * Binds the tip page: a wrapped res list of TipResultItem entries, held by SearchTipRoot.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * 提示内容
 * 
 */

@XStreamAlias("page")
public class TipCollection {

	public List<TipResultItem> getTipItem() {
		return mTipItem;
	}

	public void setTipItem(List<TipResultItem> tipItem) {
		this.mTipItem = tipItem;
	}

	/**
	 * A res wrapper element whose children become TipResultItem entries.
	 */
	@XStreamAlias("res")
	private List<TipResultItem> mTipItem;
}
