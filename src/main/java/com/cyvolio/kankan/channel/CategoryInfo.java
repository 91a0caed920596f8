/*
 * Holds one parsed category page: query URL, filters with selectable fields, and an optional sort
 * order; CategoryInfoParser fills it in.
 */
package com.cyvolio.kankan.channel;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo {
	public String mName;
	public String mBasicUrl;
	public String mQueryUrl;
	/**
	 * Set by TabsInfoController to the value attribute of the tab whose page this is.
	 */
	public String tabInfoValue;
	
	public List<Filter> mCategory = new ArrayList<Filter>();;
	
	public Order mOrder;
	
	public class Order {
		public List<Field> _field_list = new ArrayList<Field>();
		
		public class Field {
			public String _value;
			public String _selected;
			public String _text;
		}
	}
	
	public class Filter {
		public String _value;
		public String _category;
		public List<Field> _field_list = new ArrayList<Field>();
		
		public class Field {
			public String _value;
			public String _selected;
			public String _text;
		}
	}
}
