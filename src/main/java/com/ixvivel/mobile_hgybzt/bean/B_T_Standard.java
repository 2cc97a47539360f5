/*
 * Mutable record for one standard. It combines catalogue fields (number, name, level, area,
 * category, data mode) with read, download and collect counters and a download state string. Every
 * field is filled one at a time through its setter. collectCount, classId, icsNumber, englishName
 * and score have setters only, so values stored through them cannot be read back through this
 * class.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 标准条目：来自系统库的标准表，或由服务器标准列表转换而来(见StandardNet)。
 * state为下载状态："0"未下载，"1"已下载，"2"有更新。
 */
public class B_T_Standard {
	private String id;
	private String level;
	private String serialnumber;
	private String name;
	private String project_type;
	private String standard_level;
	private String area_id;
	/**
	 * category is an int while level and standard_level are strings, so each must be compared with
	 * values of its own type.
	 */
	private int category;
	private String dataMode;
	private String levelname;
	private String releast_date;
	/**
	 * The counters default to 0 when never set, which reads the same as a real count of zero.
	 */
	private int readCount;
	private int downloadCount;
	private int collectCount;
	private String classId;
	private String className;
	private String icsNumber;
	private String englishName;
	/**
	 * isHot is an int flag rather than a boolean and defaults to 0 when unset.
	 */
	private int isHot;
	private int score;
	/**
	 * Stays null until setState is called. Null is none of the three state values, so code that
	 * branches on state should handle null separately.
	 */
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProject_type() {
		return project_type;
	}

	public void setProject_type(String project_type) {
		this.project_type = project_type;
	}

	public String getStandard_level() {
		return standard_level;
	}

	public void setStandard_level(String standard_level) {
		this.standard_level = standard_level;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getReleast_date() {
		return releast_date;
	}

	public void setReleast_date(String releast_date) {
		this.releast_date = releast_date;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setIcsNumber(String icsNumber) {
		this.icsNumber = icsNumber;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
