/*
 * Holds a focus-image response: an errorCode string and a list of image entries, each with title,
 * link, image address, id, date, integer press-type and video-source codes and a nested vote
 * record.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

/**
 * comments：焦点图。
 */
public class BannerJson {
	public String errorCode;
	public ArrayList<KjtgImage> data;

	public static class KjtgImage {
		public String title;
		public String url;
		public String imgurl;
		public String id;
		public String date;
		public int pressType;
		public int videoSource;// 0：新闻，1：内部采集台，2：动网推流，3：腾讯优易
		public Vote voteModel;

		public static class Vote {
			public String id;
			public String name;
			public String startDate;
			public String stopDate;
			public String url;
			public String areaId;
		}
	}
}
