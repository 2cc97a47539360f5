/*
 * Holds a list of purchase records, each with area, member date, member type and price as strings.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

public class BuyHistoryInfos {
	public List<BuyHistoryInfo> details;

	public class BuyHistoryInfo {
		public String areaId;
		public String areaName;
		public String menberDate;
		public String menberType;
		public String price;
	}
}
