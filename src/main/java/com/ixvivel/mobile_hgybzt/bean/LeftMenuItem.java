/*
 * Mutable table-of-contents entry. position and sortNum have setters only, so they cannot be read
 * back through this class, while id, name and selected have both getters and setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 标准阅读页左侧目录中的一项。position为在目录列表中的下标，sortNum为库中的排序值。
 */
public class LeftMenuItem {
	private String id;
	private String name;
	private int position;
	private int sortNum;
	private boolean selected;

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

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
