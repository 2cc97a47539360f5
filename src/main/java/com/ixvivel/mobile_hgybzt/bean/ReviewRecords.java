/*
 * Stores one review made against a spot-check record. spotCheckRecordsId ties the review to that
 * record, and the class holds the check and review times, result code, description, account name
 * and upload status. Values enter through the eight-argument constructor or the setters. The class
 * holds data only.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class ReviewRecords {
	private String id;
	
	private String spotCheckRecordsId;// 抽查记录ID即标准抽查ID
	/**
	 * Stored as a long; both time fields are 0 after no-arg construction.
	 */
	private long checkTime;// 检查时间
	/**
	 * An int code with no initializer, so 0 unless set.
	 */
	private int inspectionFindings;// 检查结果
	private String description;// 检查描述
	
	private long reviewTime;// 复查时间
	private String userName;//创建人，这里存放账号
	private int uploaded;// 上传状态

	public ReviewRecords() {
	}

	/**
	 * Arguments follow the field order except that reviewTime comes after description; passing
	 * checkTime and reviewTime swapped compiles, because both are long.
	 */
	public ReviewRecords(String id, String spotCheckRecordsId, long checkTime,
			int inspectionFindings, String description, long reviewTime,
			String userName, int uploaded) {
		super();
		this.id = id;
		this.spotCheckRecordsId = spotCheckRecordsId;
		this.checkTime = checkTime;
		this.inspectionFindings = inspectionFindings;
		this.description = description;
		this.reviewTime = reviewTime;
		this.userName = userName;
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpotCheckRecordsId() {
		return spotCheckRecordsId;
	}

	public void setSpotCheckRecordsId(String spotCheckRecordsId) {
		this.spotCheckRecordsId = spotCheckRecordsId;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public int getInspectionFindings() {
		return inspectionFindings;
	}

	public void setInspectionFindings(int inspectionFindings) {
		this.inspectionFindings = inspectionFindings;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(long reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Lists all eight fields in declaration order.
	 */
	@Override
	public String toString() {
		return "ReviewRecords [id=" + id + ", spotCheckRecordsId="
				+ spotCheckRecordsId + ", checkTime=" + checkTime
				+ ", inspectionFindings=" + inspectionFindings
				+ ", description=" + description + ", reviewTime=" + reviewTime
				+ ", userName=" + userName + ", uploaded=" + uploaded + "]";
	}

}
