/*
 * Holds a purchase-record response: an errorCode and a list under datas, each entry giving region,
 * integer count, price, type, duration, level and buy and expiry times.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

/**
 * comments：购买记录。
 */
public class BuyRecords {
	public String errorCode;
	public ArrayList<BuyRecord> datas;

	public static class BuyRecord {
		public String areaId;// "": "省份id",
		public String areaName;// "": "省份名称",
		public int count;
		public String price;// "": "价格",
		public String projectType;// "": "类型",
		public String serviceDuration;// 服务时长
		public String standardLevel;
		public String buyTime;// ": "购买时间",
		public String expirationTime;// ": "到期时间"
	}

}
