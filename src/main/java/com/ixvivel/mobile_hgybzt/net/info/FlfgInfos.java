/*
 * Holds an errorCode and a list of entries, each with name, url, date and id.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

public class FlfgInfos {

	public String errorCode;
	public ArrayList<FlfgInfo> data;

	public static class FlfgInfo {
		public String name;
		public String url;
		public String date;
		public String id;
	}
}
