/*
 * Gson target for one category's recorded-video response; the list can be reached only through
 * data.getRecordList().
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.List;

/**
 * 录播视频(某一类别)列表的Json对象。
 */
public class LocalVideoListJson {
	public Data data;

	public static class Data {
		private List<LiveInfoJson> recordList;

		public List<LiveInfoJson> getRecordList() {
			return recordList;
		}
	}

}
