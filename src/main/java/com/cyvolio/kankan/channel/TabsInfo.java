/*
 * Holds the parsed tab list, one Tab per tab_info element, and the CategoryInfo pages loaded from
 * each tab's page URL.
 */
package com.cyvolio.kankan.channel;

import java.util.ArrayList;
import java.util.List;

public class TabsInfo {
	
	public List<CategoryInfo> categoryList;
	public List<Tab> mTabs = new ArrayList<Tab>();
	
	public TabsInfo(){
	    categoryList = new ArrayList<CategoryInfo>();
	}
	
	public class Tab {
		public String _type;
		public String _selected;
		public String _value;
		public String _title;
		public String _url;
	}
}
