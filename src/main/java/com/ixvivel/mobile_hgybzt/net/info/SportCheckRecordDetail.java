/*
 * Holds one spot-check record's details in public fields: standard and chapter ids, numbers and
 * name, integer inspection and review results, review time, responsible person and id,
 * description, photo path, project id and name, and check point, with a toString that prints them
 * all.
 */
package com.ixvivel.mobile_hgybzt.net.info;

public class SportCheckRecordDetail {
	public int errorCode;// ": "200",
	public String standardId;// ": "标准id",
	public String standardSerialnumber;// ": "标准号",
	public String standardName;// ": "标准名称",
	public String chapterId;// ": "章节id",
	public String chapterSerialnumber;// ": "章节号",
	/**
	 * Kept as an int, as are reviewFindings and errorCode, while every other field is a string.
	 */
	public int inspectionFindings;// ": "检查结果",
	public String reviewTime;// ": "复核时间",
	public int reviewFindings;// ": "复查结果",
	public String responsibleId;// ": "责任人id",
	public String responsible;// ": "责任人",
	public String description;// ": "描述",
	public String photoPath;// ": "图片路径",
	public String projectId;// ": "工程项目id",
	public String projectName;// ": "工程项目名称",
	public String checkPoint;// ": "检查部位"

	@Override
	public String toString() {
		// Prints every field in declaration order, errorCode first; null strings appear as the
		// text null.
		return "SportCheckRecordDetail [errorCode=" + errorCode + ", standardId=" + standardId + ", standardSerialnumber=" + standardSerialnumber + ", standardName=" + standardName + ", chapterId="
				+ chapterId + ", chapterSerialnumber=" + chapterSerialnumber + ", inspectionFindings=" + inspectionFindings + ", reviewTime=" + reviewTime + ", reviewFindings=" + reviewFindings
				+ ", responsibleId=" + responsibleId + ", responsible=" + responsible + ", description=" + description + ", photoPath=" + photoPath + ", projectId=" + projectId + ", projectName="
				+ projectName + ", checkPoint=" + checkPoint + "]";
	}

}
