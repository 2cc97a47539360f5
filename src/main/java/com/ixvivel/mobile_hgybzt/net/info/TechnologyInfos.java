/*
 * Holds an errorCode and a list of entries, each with title, subtitle, link, date and image
 * address.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

public class TechnologyInfos {

	public String errorCode;
	public ArrayList<TechnologyInfo> data;

	public static class TechnologyInfo {
		public String title;
		public String subTitle;
		public String url;
		public String date;
		public String imgurl;
	}
}
