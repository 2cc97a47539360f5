/*
 * Holds a list of reference-material items, each with two ids and an integer category.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * 参考资料 。
 */
public class CheckItems {

	public List<CheckItem> items;

	public class CheckItem {
		public String Id;

		public String itemId;
		public int itemCategory;

	}
}
