/*
 * Carries an errorCode, a lastModified value and a list of collect, download and read counts, each
 * tagged with a standard _id; the list starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class StandardCountNet {
	public String lastModified;
	public int errorCode;
	public List<StdCountInfoNet> data = new ArrayList<StdCountInfoNet>();

	public class StdCountInfoNet {
		public String _id;// 标准id
		public int collectCount;// 收藏数
		public int downloadCount;// 下载数
		public int readCount;// 阅读数
	}
}
