/*
 * Stores one project record: its names, type, contractor unit, state, upload flag, creation time,
 * area and a second pair of construction-unit fields. parentId links a project to another
 * project's id, which lets projects form a hierarchy. It implements Serializable, so whole
 * instances can be written and restored. There is no explicit constructor; callers use the
 * implicit no-arg one and then the setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.io.Serializable;

public class Project implements Serializable{
	/**
	 * Explicit serialization version; it must stay unchanged for previously serialized Project
	 * data to deserialize.
	 */
	private static final long serialVersionUID = -3966701335301947438L;

	private String id="";
	private String  userName;
	/**
	 * Defaults to the text "0" rather than empty text, so a project whose parent was never set
	 * reports "0".
	 */
	private String parentId="0";
	private String projectName="";
	private String projectType="";
	private String conUnitId="";
	private String conUnitName="";
	private String projectState="";// 工程状态
	/**
	 * Zero unless set, since the field initializer is 0.
	 */
	private int uploaded=0;// 上传状态
	/**
	 * Plain long with no initializer, so it reads 0 until setAdd_time is called.
	 */
	private long add_time;
	private String units_name="";
	/**
	 * From here down, fields have no initializer and stay null until their setters run, unlike the
	 * empty-text defaults above.
	 */
	private String areaId;
	private String objid;
	private String constructionUnitsId;
	private String constructionUnitsName;
	
	public String getConstructionUnitsName() {
		return constructionUnitsName;
	}

	public void setConstructionUnitsName(String constructionUnitsName) {
		this.constructionUnitsName = constructionUnitsName;
	}

	public String getConstructionUnitsId() {
		return constructionUnitsId;
	}

	public void setConstructionUnitsId(String constructionUnitsId) {
		this.constructionUnitsId = constructionUnitsId;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getParentId() {
		return parentId;
	}


	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getConUnitId() {
		return conUnitId;
	}

	public void setConUnitId(String conUnitId) {
		this.conUnitId = conUnitId;
	}


	public String getConUnitName() {
		return conUnitName;
	}

	public void setConUnitName(String conUnitName) {
		this.conUnitName = conUnitName;
	}

	public String getProjectState() {
		return projectState;
	}

	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}

	
	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}


	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getUnits_name() {
		return units_name;
	}

	public void setUnits_name(String units_name) {
		this.units_name = units_name;
	}

	/**
	 * Prints userName under the label userId. Only the first eleven declared fields appear;
	 * areaId, objid, constructionUnitsId and constructionUnitsName are left out.
	 */
	@Override
	public String toString() {
		return "Project [id=" + id + ", userId=" + userName + ", parentId="
				+ parentId + ", projectName=" + projectName + ", projectType="
				+ projectType + ", conUnitId=" + conUnitId + ", conUnitName="
				+ conUnitName + ", projectState=" + projectState
				+ ", uploaded=" + uploaded + ", add_time=" + add_time
				+ ", units_name=" + units_name + "]";
	}
}
