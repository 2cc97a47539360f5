/*
 * Mutable holder for one construction unit: its id, name, owning user and add time. add_time is a
 * long and stays 0 until set.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 施工单位。add_time为添加时间(毫秒)，userName为所属用户。
 */
public class ConstructionUnits {
	private String id;
	private String unitsName;
	private String userName;
	private long add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnitsName() {
		return unitsName;
	}

	public void setUnitsName(String unitsName) {
		this.unitsName = unitsName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

}
