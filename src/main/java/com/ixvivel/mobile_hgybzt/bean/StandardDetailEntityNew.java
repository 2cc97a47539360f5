/*
 * Carries a standard's detail response: purchase and sharing fields, one linked other standard,
 * and label/value entries that can nest through childItems.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class StandardDetailEntityNew {
	public String videourl;
	public int buyState;
	public String errorCode;
	public int lang;
	/**
	 * Not initialized, so it stays null unless something assigns it; check it before iterating.
	 */
	public ArrayList<StandardInfo> data;
	public int integral;
	public String goodsId;
	public float price;
	public int isBuy;
	public String buyurl;
	public String shareurl;
	public String otherstandid;
	public Otherstand otherstand;
	public static class Otherstand {
		public String id;
		public String className;
		public String serialnumber;
		public String name;
		public int datamode;
		public String levelname;
		public int downloadCount;
		public String englishName;
		public String projectType;
		public int readCount;
		public int classId;
		public String icsNumber;
		public String level;
		public String releaseDate;
		public String areaId;
		public int category;
		public int isHot;
	}
	public static class StandardInfo {
		/**
		 * Entries can hold further entries, so walking them fully needs recursion; the field is
		 * null on a leaf until something assigns it.
		 */
		public List<StandardInfo> childItems;
		public String url;
		public String lblName;
		public String lblValue;
		public boolean hide;
		public String ico;
		public int softnum;
	}

}
