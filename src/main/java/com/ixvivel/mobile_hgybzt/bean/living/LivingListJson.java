/*
 * Gson target for the live list response; only recordList has a getter, and preList is read as a
 * public field.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.List;

/**
 * 直播列表的Json对象：data中preList为预告，recordList为直播和回放。
 */
public class LivingListJson {
	public Data data;

	public static class Data {
		public List<LiveInfoJson> preList;
		public List<LiveInfoJson> recordList;

		public List<LiveInfoJson> getRecordList() {
			return recordList;
		}
	}

}
