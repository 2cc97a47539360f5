/*
 * Wraps a list of VIP options, each with prices and term kept as strings and an ischecked flag for
 * selection.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

public class VipTypeInfos {

	public class VipInfo {
		public String id;
		public String name;
		public String description;
		public String price;
		public String specialPrice;
		public String termMonth;
		public boolean ischecked;// 是否被选中

		@Override
		public String toString() {
			return "VipInfo [id=" + id + ", name=" + name + ", description="
					+ description + ", price=" + price + ", specialPrice="
					+ specialPrice + ", termMonth=" + termMonth
					+ ", ischecked=" + ischecked + "]";
		}

	}

	/**
	 * Not initialized, so it is null until assigned.
	 */
	public List<VipInfo> details;
}
