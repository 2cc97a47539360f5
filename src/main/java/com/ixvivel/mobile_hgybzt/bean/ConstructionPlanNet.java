/*
 * Carries an error code and a list of construction plans with ids, name, download URL, local path
 * and two int flags.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工方案列表
 * 
 */
public class ConstructionPlanNet {

	public int errorCode;
	public List<ConstructionPlan> data = new ArrayList<ConstructionPlan>();

	public class ConstructionPlan {
		public String id; // 施工方案id
		public String itemid; // 工地id
		public String name; // 施工方案名称
		public String url; // 施工方案下载的绝对路径
		public String path; // 施工方案存储的绝对路径
		public int isDownloaded; // 该施工方案是否下载完毕
		public int isDelete; // 该施工方案下载是否被删除
	}

	/**
	 * The printed label reads ConstructionJson, not the class name.
	 */
	@Override
	public String toString() {
		return "ConstructionJson [errorCode=" + errorCode + ", data=" + data
				+ "]";
	}
}
