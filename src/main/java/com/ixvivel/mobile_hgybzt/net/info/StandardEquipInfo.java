/*
 * Holds one standard's equip record in nine private fields, made of ids, state, serial number,
 * name, type, level, project id and an int uploaded marker, with a getter and setter for each and
 * a toString.
 */
package com.ixvivel.mobile_hgybzt.net.info;

public class StandardEquipInfo {

	private String id;
	private String equipState;
	private String standardId;
	private String serialnumber;
	private String standardName;
	private String standardType;
	private String standardLevel;
	private String projectId;
	/**
	 * Starts at 0; only setUploaded changes it.
	 */
	private int uploaded;

	/**
	 * Sets six string fields to empty strings and equipState to "1"; projectId is not assigned, so
	 * it starts null, and uploaded starts at 0 by default.
	 */
	public StandardEquipInfo() {
		super();
		this.id = "";
		// A new record starts with state "1" rather than empty, unlike the other string fields set
		// here.
		this.equipState = "1";
		this.standardId = "";
		this.serialnumber = "";
		this.standardName = "";
		this.standardType = "";
		this.standardLevel = "";
	}

	public String getId() {
		return id;
	}

	/**
	 * Prints all nine fields in declaration order; a null projectId appears as the text null.
	 */
	@Override
	public String toString() {
		return "StandardEquipInfo [id=" + id + ", equipState=" + equipState + ", standardId=" + standardId + ", serialnumber=" + serialnumber + ", standardName=" + standardName + ", standardType="
				+ standardType + ", standardLevel=" + standardLevel + ", projectId=" + projectId + ", uploaded=" + uploaded + "]";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEquipState() {
		return equipState;
	}

	public void setEquipState(String equipState) {
		this.equipState = equipState;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardType() {
		return standardType;
	}

	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	public String getStandardLevel() {
		return standardLevel;
	}

	public void setStandardLevel(String standardLevel) {
		this.standardLevel = standardLevel;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

}
