/*
 * Holds one review record in private fields, made of its own id, the spot-check record it refers
 * to, check and review times, an integer inspection result and a description, with a getter and
 * setter for each.
 */
package com.ixvivel.mobile_hgybzt.net.info;

public class RRecordJson {

	/**
	 * Id of the spot-check record this review refers to, distinct from id, which names this record
	 * itself.
	 */
	private String spotCheckRecordsId;
	private String id;
	private String checkTime;
	private int inspectionFindings;
	private String description;
	private String reviewTime;

	/**
	 * Starts all five string fields as empty strings rather than null, and inspectionFindings as
	 * 0, so reads and toString-style concatenation after this constructor never see null.
	 */
	public RRecordJson() {
		super();
		this.spotCheckRecordsId = "";
		this.id = "";
		this.checkTime = "";
		this.inspectionFindings = 0;
		this.description = "";
		this.reviewTime = "";
	}

	public String getSpotCheckRecordsId() {
		return spotCheckRecordsId;
	}

	public void setSpotCheckRecordsId(String spotCheckRecordsId) {
		this.spotCheckRecordsId = spotCheckRecordsId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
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

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	/**
	 * Stores each argument exactly as given, with no checks, so null arguments stay null; unlike
	 * the no-argument constructor it puts no empty-string defaults in place.
	 */
	public RRecordJson(String spotCheckRecordsId, String id, String checkTime, int inspectionFindings, String description, String reviewTime) {
		super();
		this.spotCheckRecordsId = spotCheckRecordsId;
		this.id = id;
		this.checkTime = checkTime;
		this.inspectionFindings = inspectionFindings;
		this.description = description;
		this.reviewTime = reviewTime;
	}

}
