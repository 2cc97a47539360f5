/*
 * Holds an errorCode and a list of order summaries; amount is an int, money and price are strings.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

public class OrderListInfo {

	public String errorCode;
	public ArrayList<OrderInfo> data;

	public static class OrderInfo {
		public String orderNum;
		public String standardName;
		public String payDateTime;
		public String payMoney;
		public String price;
		public int amount;
	}
}
