/*
 * Mutable record linking a responsible person or area to a project (projectId) and to the owning
 * user (userName), filled field by field through setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 工程的负责人(负责区域)，登录时由服务器的responses列表存入用户库。
 */
public class Responsible {
	private String id;
	private String name;
	private String projectId;
	private String userName;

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

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
