/*
 * Holds one category record as plain strings with getters and setters. Only id and name start as
 * empty strings, and every other field starts as null. Parent links exist only as the paraid and
 * parentid values.
 */
package com.ixvivel.mobile_hgybzt.bean;

/** 标准品类信息 */
public class StandardCategoryBean {
	private String id = "";// ID
	private String name = "";// 品类名称
	private String abbr;// 品类缩写
	private String modified;// 品类修改时间
	private String paraid;// 父类
	private String parentid;// 父节点编号
	private String authcode;// 授权码
	private String authdefault;// 默认状态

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

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getParaid() {
		return paraid;
	}

	public void setParaid(String paraid) {
		this.paraid = paraid;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getAuthdefault() {
		return authdefault;
	}

	public void setAuthdefault(String authdefault) {
		this.authdefault = authdefault;
	}

	@Override
	public String toString() {
		// Builds a debug string from id, name, abbr, modified, parentid and paraid. authcode and
		// authdefault do not appear in it, and null fields print as the text null.
		return "StandardCategoryBean{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", abbr='" + abbr + '\'' +
				", modified='" + modified + '\'' +
				", parentid='" + parentid + '\'' +
				", paraid='" + paraid + '\'' +
				'}';
	}
}
