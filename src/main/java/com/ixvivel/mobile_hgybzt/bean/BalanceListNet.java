/*
 * Wraps an error code, tip text and a list of Balance options, each holding price data and a
 * checked flag.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class BalanceListNet {
	public int errorCode;
	public String tip = "";
	public List<Balance> data = new ArrayList<Balance>();

	@Override
	public String toString() {
		return "BalanceListNet [errorCode=" + errorCode + ", tip=" + tip
				+ ", data=" + data + "]";
	}

	/**
	 * Inner non-static class: each Balance must be created through an enclosing BalanceListNet
	 * instance, for example list.new Balance(...).
	 */
	public class Balance {
		public String id;
		public String name;
		public String des;
		public float price;
		/**
		 * price and originPrice are floats stored exactly as passed, with no check between them.
		 */
		public float originPrice;
		public String IAPId;
		public boolean isChecked;

		/**
		 * Leaves IAPId null; use the seven-argument constructor when an IAPId is needed.
		 */
		public Balance(String id, String name, String des, float price,
				float originPrice, boolean isChecked) {
			this.id = id;
			this.name = name;
			this.des = des;
			this.price = price;
			this.originPrice = originPrice;
			this.isChecked = isChecked;
		}

		public Balance(String id, String name, String des, float price,
				float originPrice, String IAPId, boolean isChecked) {
			this.id = id;
			this.name = name;
			this.des = des;
			this.price = price;
			this.originPrice = originPrice;
			this.IAPId = IAPId;
			this.isChecked = isChecked;
		}

		@Override
		public String toString() {
			return "Balance [id=" + id + ", name=" + name + ", des=" + des
					+ ", price=" + price + ", originPrice=" + originPrice
					+ ", IAPId=" + IAPId + ", isChecked=" + isChecked + "]";
		}

	}
}
