/*
 * Holds one favorite entry: a user's saved reference to a standard, plus two flags for whether the
 * entry is selected and whether it is shown. Values come in through either constructor or the
 * setters and go out through the getters and toString. The class only stores values and has no
 * logic of its own. After the no-arg constructor, every string getter returns empty text or "-1"
 * rather than null, until a caller stores null.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class MyFavorite {

	private String userName = "";

	private String standardId = "";

	private String standardName = "";

	private String serialNumber = "";

	/**
	 * projectType, areaId and standardLevel start as the text "-1", not as empty text like the
	 * three string fields above.
	 */
	private String projectType = "-1";

	private String areaId = "-1";

	private String standardLevel = "-1";

	// 是否已选中
	private boolean isSelected = false;

	// 本条收藏是否显示出来
	private boolean isShow = false;

	public MyFavorite() {

	}

	/**
	 * isShow is not a parameter here, so it keeps its default of false; use the nine-argument
	 * constructor when an entry must start shown.
	 */
	public MyFavorite(String userName, String standardId, String standardName,
			String serialNumber, String projectType, String areaId,
			String standardLevel, boolean isSelected) {
		super();
		this.userName = userName;
		this.standardId = standardId;
		this.standardName = standardName;
		this.serialNumber = serialNumber;
		this.projectType = projectType;
		this.areaId = areaId;
		this.standardLevel = standardLevel;
		this.isSelected = isSelected;
	}

	/**
	 * The two trailing booleans are isShow, then isSelected. Both are boolean, so passing them in
	 * the wrong order compiles and quietly swaps the flags.
	 */
	public MyFavorite(String userName, String standardId, String standardName,
			String serialNumber, String projectType, String areaId,
			String standardLevel, boolean isShow, boolean isSelected) {
		super();
		this.userName = userName;
		this.standardId = standardId;
		this.standardName = standardName;
		this.serialNumber = serialNumber;
		this.projectType = projectType;
		this.areaId = areaId;
		this.standardLevel = standardLevel;
		this.isShow = isShow;
		this.isSelected = isSelected;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getStandardLevel() {
		return standardLevel;
	}

	public void setStandardLevel(String standardLevel) {
		this.standardLevel = standardLevel;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Prints every field, including both flags, so the output can be compared against stored rows
	 * when debugging.
	 */
	@Override
	public String toString() {
		return "MyFavorite [userName=" + userName + ", standardId="
				+ standardId + ", standardName=" + standardName
				+ ", serialNumber=" + serialNumber + ", projectType="
				+ projectType + ", areaId=" + areaId + ", standardLevel="
				+ standardLevel + ", isSelected=" + isSelected + ", isShow="
				+ isShow + "]";
	}

}
