/*
 * Mutable id and name pair for one advanced-search category, filled by Gson or through the
 * setters.
 */
package com.ixvivel.mobile_hgybzt.net.info;

/**
 * 高级搜索中的一个分类(工程类型、专业、服务对象、业务类别)。
 */
public class Category {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
