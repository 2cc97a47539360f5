/*
 * Links an item id to a standard id under its own id, as three plain strings.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class B_T_Standard_Item {

	private String id = "";
	private String item_id = "";
	private String standard_id = "";
	
	
	/**
	 * Leaves all three ids as empty strings, not null.
	 */
	public B_T_Standard_Item() {
		super();
	}
	/**
	 * Stores the given ids as passed, so null arguments replace the empty-string defaults.
	 */
	public B_T_Standard_Item(String id, String item_id, String standard_id) {
		super();
		this.id = id;
		this.item_id = item_id;
		this.standard_id = standard_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getStandard_id() {
		return standard_id;
	}
	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}
	
	@Override
	public String toString() {
		return "B_T_Standard_Item [id=" + id + ", item_id=" + item_id
				+ ", standard_id=" + standard_id + "]";
	}
}
