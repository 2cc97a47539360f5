/*
 * Read-only vote list shape: a public data list whose entries expose their fields through getters
 * only, except state, which is a public field.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 投票活动列表的Json对象。
 */
public class VoteListJson {
	public List<VoteList> data;

	/**
	 * One vote; state 1 not yet voted, 2 voted, 3 ended.
	 */
	public static class VoteList {
		private String id;
		private String name;
		private String imgUrl;
		private String startDate;
		private String stopDate;
		private String url;
		/**
		 * Public and non-final, so code can change the vote state in place without a setter. It
		 * defaults to 0, which is none of the three listed values.
		 */
		public int state;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getStopDate() {
			return stopDate;
		}

		public String getUrl() {
			return url;
		}
	}

}
