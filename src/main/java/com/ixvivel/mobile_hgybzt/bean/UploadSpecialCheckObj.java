/*
 * Gathers the values of one special-check result for upload: ids, result, score, location,
 * responsible person, time and user. Every string starts empty rather than null.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class UploadSpecialCheckObj {
	public String checkRecordId = "";
	public String specialCheckDetailId = ""; // 子项id
	public String specialCheckId = ""; // 专项id
	/**
	 * checkResult and score are ints that start at 0.
	 */
	public int checkResult; // 检查结果
	public String description = ""; //描述
	public String projectId = ""; //项目id
	public String monomerId = ""; //单体id
	public int score;// 分数
	public String checkPart = ""; // 位置
	public String responsibleId = "";// 责任人id
	public String checkTime = ""; // 检查时间
	public String userId = ""; // 用户id

	@Override
	public String toString() {
		// Prints every field except specialCheckId.
		return "UploadSpecialCheckObj [checkRecordId=" + checkRecordId
				+ ", specialCheckDetailId=" + specialCheckDetailId
				+ ", checkResult=" + checkResult
				+ ", description=" + description + ", projectId=" + projectId
				+ ", monomerId=" + monomerId + ", score=" + score
				+ ", checkPart=" + checkPart + ", responsibleId="
				+ responsibleId + ", checkTime=" + checkTime + ", userId="
				+ userId + "]";
	}

}
