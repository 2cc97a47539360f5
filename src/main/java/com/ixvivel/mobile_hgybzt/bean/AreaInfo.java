/*
 * Holds an area's id and name as a plain mutable pair. The no-argument constructor leaves both
 * null until the setters fill them.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * One area (region) entry: the local area table and the area list of the area json both give an
 * id and a name.
 */
public class AreaInfo {
	private String _id;
	private String name;

	public AreaInfo() {
		super();
	}

	public AreaInfo(String _id, String name) {
		super();
		this._id = _id;
		this.name = name;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
