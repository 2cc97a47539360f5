/*
 * Immutable entry: id, icon resource and name are fixed by the constructor and exposed through
 * getters only.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 标准分类入口：id为分类编号，imageUrl为图标的drawable资源id，name为显示名。
 */
public class StdCheckBean {
	private int id;
	private int imageUrl;
	private String name;

	public StdCheckBean(int id, int imageUrl, String name) {
		super();
		this.id = id;
		this.imageUrl = imageUrl;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

}
