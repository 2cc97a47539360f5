/*
 * Carries one photo's file path and upload status, tied through four separate id fields to the
 * inspection, spot-check, review or feedback record it belongs to. It implements Serializable, so
 * an instance can be written out and read back whole. Fields are filled through the seven-argument
 * constructor or the setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.io.Serializable;

public class Photo implements Serializable{
	/**
	 * Fixed serialization version; changing it makes data serialized earlier fail to read back
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Only this link id starts as empty text; id and the other three link ids stay null until set.
	 */
	private String standardInspectionRecordsId="";// 标准日常检查表主键,检查记录ID,标准抽查ID(对应抽查记录ID)
	private String spotCheckRecordsId;//抽查记录id
	private String reviewRecordsId;//标准抽查复查id
	private String standardFeedbackId;//标准反馈id
	
	private String path;// 照片路径
	/**
	 * Zero after no-arg construction, since int fields default to 0.
	 */
	private int uploaded;// 上传状态

	public Photo() {
	}


	/**
	 * Assigns every field directly, so passing null for standardInspectionRecordsId replaces its
	 * empty-text default.
	 */
	public Photo(String id, String standardInspectionRecordsId,
		String spotCheckRecordsId, String reviewRecordsId,
		String standardFeedbackId, String path, int uploaded) {
	super();
	this.id = id;
	this.standardInspectionRecordsId = standardInspectionRecordsId;
	this.spotCheckRecordsId = spotCheckRecordsId;
	this.reviewRecordsId = reviewRecordsId;
	this.standardFeedbackId = standardFeedbackId;
	this.path = path;
	this.uploaded = uploaded;
}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardInspectionRecordsId() {
		return standardInspectionRecordsId;
	}

	public void setStandardInspectionRecordsId(String standardInspectionRecordsId) {
		this.standardInspectionRecordsId = standardInspectionRecordsId;
	}

	public String getSpotCheckRecordsId() {
		return spotCheckRecordsId;
	}

	public void setSpotCheckRecordsId(String spotCheckRecordsId) {
		this.spotCheckRecordsId = spotCheckRecordsId;
	}

	public String getReviewRecordsId() {
		return reviewRecordsId;
	}

	public void setReviewRecordsId(String reviewRecordsId) {
		this.reviewRecordsId = reviewRecordsId;
	}

	public String getStandardFeedbackId() {
		return standardFeedbackId;
	}

	public void setStandardFeedbackId(String standardFeedbackId) {
		this.standardFeedbackId = standardFeedbackId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	@Override
	public String toString() {
		return "Photo [id=" + id + ", standardInspectionRecordsId="
				+ standardInspectionRecordsId + ", spotCheckRecordsId="
				+ spotCheckRecordsId + ", reviewRecordsId=" + reviewRecordsId
				+ ", standardFeedbackId=" + standardFeedbackId + ", path="
				+ path + ", uploaded=" + uploaded + "]";
	}

}
