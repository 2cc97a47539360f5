/*
 * Immutable except for the checked flag. All fields are set once in the constructor; only id can
 * be read back, and only isChecked can be changed.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 分项树(view.tree)的一个数据节点：id为分项id，pId为父节点id("0"为根)，name为显示名，
 * item_id为检查记录中该分项的行id，count为直接子节点数，isChecked为是否勾选。
 */
public class MyNodeBean {
	private String id;
	private String pId;
	private String name;
	private String item_id;
	private int count;
	private boolean isChecked;

	public MyNodeBean(String id, String pId, String name, String item_id, int count, boolean isChecked) {
		super();
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.item_id = item_id;
		this.count = count;
		this.isChecked = isChecked;
	}

	public String getId() {
		return id;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
