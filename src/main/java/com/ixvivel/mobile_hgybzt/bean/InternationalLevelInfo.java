/*
 * Holds an id, name and optional levelId, with three constructors that set none, two or all three.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class InternationalLevelInfo {
	private String _id;
	private String name;
	private String levelId;

	/**
	 * Every field stays null until a setter runs.
	 */
	public InternationalLevelInfo() {
		super();
	}

	/**
	 * Leaves levelId null, so toString prints levelId=null.
	 */
	public InternationalLevelInfo(String _id, String name) {
		super();
		this._id = _id;
		this.name = name;
	}

	/**
	 * Stores the three values as passed, nulls included.
	 */
	public InternationalLevelInfo(String _id, String name, String levelId) {
		super();
		this._id = _id;
		this.name = name;
		this.levelId = levelId;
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

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	@Override
	public String toString() {
		return "InternationalLevelInfo [_id=" + _id + ", name=" + name
				+ ", levelId=" + levelId + "]";
	}

}
