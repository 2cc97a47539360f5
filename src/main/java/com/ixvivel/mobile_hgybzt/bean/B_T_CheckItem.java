/*
 * Mutable node of the item tree read from t_item. A first-level item holds its second-level
 * children in checkItems. Each node carries its own pid and level plus the ids and names of its
 * ancestors, so a third-level item can be shown without walking up the tree.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 系统库t_item中的分项条目。一级分项的pid为"0"，二级分项挂在一级分项的checkItems下，三级分项
 * 记录其所属的一级(first)和二级(second)分项。
 */
public class B_T_CheckItem {
	private String _id;
	private String pid;
	private String name;
	private int category;
	/**
	 * level has a setter but no getter here, so it cannot be read back through this class.
	 */
	private int level;
	private String first_id;
	private String first_name;
	private String second_id;
	private String second_name;
	/**
	 * Defaults to false, so a newly built item starts unticked until setSelected is called.
	 */
	private boolean selected;
	/**
	 * Null until setCheckItems is called, so code walking the children must check for null before
	 * iterating.
	 */
	private List<B_T_CheckItem> checkItems;

	/**
	 * Number of third-level items under a second-level item; 0 means the item is a leaf.
	 */
	public int subCount;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getFirst_id() {
		return first_id;
	}

	public void setFirst_id(String first_id) {
		this.first_id = first_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getSecond_id() {
		return second_id;
	}

	public void setSecond_id(String second_id) {
		this.second_id = second_id;
	}

	public String getSecond_name() {
		return second_name;
	}

	public void setSecond_name(String second_name) {
		this.second_name = second_name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<B_T_CheckItem> getCheckItems() {
		return checkItems;
	}

	public void setCheckItems(List<B_T_CheckItem> checkItems) {
		this.checkItems = checkItems;
	}

}
