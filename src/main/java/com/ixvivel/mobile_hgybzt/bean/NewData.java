/*
 * Read-only shape for category results: a data list of entries holding a category id, a name and a
 * book count, with getters only. data is null when absent.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 图书分类筛选列表的Json对象。
 */
public class NewData {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * One book category with the number of books in it.
	 */
	public static class DataBean {
		private String categoryId;
		private String name;
		private int bookCount;

		public String getCategoryId() {
			return categoryId;
		}

		public String getName() {
			return name;
		}

		public int getBookCount() {
			return bookCount;
		}
	}

}
