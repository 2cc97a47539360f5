/*
 * Mutable holder for one standard's id, name, number, release date, area, project type, level and
 * data mode, filled field by field through setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 系统库中的一条标准，供下载记录和检查页面使用。
 */
public class Bean_T_Standard {
	private String id;
	private String name;
	private String serialnumber;
	/**
	 * release_date and dataMode have setters but no getters, so values stored in them cannot be
	 * read back through this class.
	 */
	private String release_date;
	private String areaId;
	private String projectType;
	private String standardLevel;
	private String dataMode;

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

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public void setRelease_date(String release_date) {
		this.release_date = release_date;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getStandardLevel() {
		return standardLevel;
	}

	public void setStandardLevel(String standardLevel) {
		this.standardLevel = standardLevel;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

}
