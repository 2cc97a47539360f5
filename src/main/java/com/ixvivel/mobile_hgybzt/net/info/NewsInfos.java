/*
 * Holds a news response: an errorCode and a list of news items, each with links, titles, subtitle,
 * an integer top flag, publish time and a nested standard reference with id, number, name and
 * integer data mode.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

public class NewsInfos {

	public String errorCode;
	public ArrayList<NewsInfo> news;

	public static class NewsInfo {
		public String newsUrl;
		public String newsTitle;
		public Standard standard;
		public String newsId;
		public String imageUrl;
		public String subTitle;
		public int isTop;
		public String publishedTime;

		public static class Standard {
			public String standardId;
			public String standardSerialnumber;
			public String standardName;
			public int datamode;
		}
	}
}
