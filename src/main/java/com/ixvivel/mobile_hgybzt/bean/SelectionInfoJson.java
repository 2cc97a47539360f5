/*
 * Models a response holding an error code and a list of selectable categories. Each category nests
 * its own list of SelectionInfo entries in items, so a tree of categories is represented.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class SelectionInfoJson {
	public int errorCode;
	public List<SelectionInfo> data=new ArrayList<SelectionInfoJson.SelectionInfo>();

	/**
	 * Declared static, so an instance can be created without an enclosing SelectionInfoJson.
	 */
	public static class SelectionInfo {
		public boolean isSelected;//是否选中
		public String name;//二级目录 名称
		public String categoryId;//二级 目录下 项目id
		public int bookCount;//二级目录 数量
		public List<SelectionInfo> items=new ArrayList<SelectionInfoJson.SelectionInfo>();
	}
}
