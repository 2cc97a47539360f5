/*
 * Holds one standard spot-check record in fourteen private fields: ids for the record, its
 * inspection record, standard, chapter, project and plan, check and review times, integer
 * inspection and review results, the responsible person and id, a description and a check point.
 * One constructor fills defaults, the other takes every field; getters and setters expose each
 * field one to one.
 */
package com.ixvivel.mobile_hgybzt.net.info;

public class SCRecordJson {

	private String id;
	/**
	 * Id of the standard inspection record this spot check sits under, distinct from id, which
	 * names this record itself.
	 */
	private String standardInspectionRecordId;
	private String checkTime;
	private String standardId;
	private String chapterId;
	private int inspectionFindings;
	private String reviewTime;
	/**
	 * Review result kept apart from inspectionFindings, so one record carries both the check
	 * result and the review result.
	 */
	private int reviewFindings;
	/**
	 * responsibleId and responsible are set independently of each other, so nothing in this class
	 * keeps the id and the name matched.
	 */
	private String responsibleId;
	private String responsible;
	private String description;
	private String projectId;
	private String checkPoint;
	/**
	 * Only the full constructor and setPlanId give this a value.
	 */
	private String planId;

	/**
	 * Sets eleven of the twelve string fields to empty strings and both integer results to 0;
	 * planId is not assigned here, so getPlanId returns null after this constructor while the
	 * other getters return empty strings.
	 */
	public SCRecordJson() {
		super();
		this.id = "";
		this.standardInspectionRecordId = "";
		this.checkTime = "";
		this.standardId = "";
		this.chapterId = "";
		this.inspectionFindings = 0;
		this.reviewTime = "";
		this.reviewFindings = 0;
		this.responsibleId = "";
		this.responsible = "";
		this.description = "";
		this.projectId = "";
		this.checkPoint = "";
	}

	/**
	 * Takes all fourteen values in field order, with the two integer results in their declared
	 * positions, and stores each as given, with no defaults or checks, so null arguments stay
	 * null.
	 */
	public SCRecordJson(String id, String standardInspectionRecordId, String checkTime, String standardId, String chapterId, int inspectionFindings, String reviewTime, int reviewFindings,
			String responsibleId, String responsible, String description, String projectId, String checkPoint, String planId) {
		super();
		this.id = id;
		this.standardInspectionRecordId = standardInspectionRecordId;
		this.checkTime = checkTime;
		this.standardId = standardId;
		this.chapterId = chapterId;
		this.inspectionFindings = inspectionFindings;
		this.reviewTime = reviewTime;
		this.reviewFindings = reviewFindings;
		this.responsibleId = responsibleId;
		this.responsible = responsible;
		this.description = description;
		this.projectId = projectId;
		this.checkPoint = checkPoint;
		this.planId = planId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardInspectionRecordId() {
		return standardInspectionRecordId;
	}

	public void setStandardInspectionRecordId(String standardInspectionRecordId) {
		this.standardInspectionRecordId = standardInspectionRecordId;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getInspectionFindings() {
		return inspectionFindings;
	}

	public void setInspectionFindings(int inspectionFindings) {
		this.inspectionFindings = inspectionFindings;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	public int getReviewFindings() {
		return reviewFindings;
	}

	public void setReviewFindings(int reviewFindings) {
		this.reviewFindings = reviewFindings;
	}

	public String getResponsibleId() {
		return responsibleId;
	}

	public void setResponsibleId(String responsibleId) {
		this.responsibleId = responsibleId;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCheckPoint() {
		return checkPoint;
	}

	public void setCheckPoint(String checkPoint) {
		this.checkPoint = checkPoint;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	/**
	 * Prints all fourteen fields in constructor-argument order; a null field appears as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "SCRecordJson [id=" + id + ", standardInspectionRecordId=" + standardInspectionRecordId + ", checkTime=" + checkTime + ", standardId=" + standardId + ", chapterId=" + chapterId
				+ ", inspectionFindings=" + inspectionFindings + ", reviewTime=" + reviewTime + ", reviewFindings=" + reviewFindings + ", responsibleId=" + responsibleId + ", responsible="
				+ responsible + ", description=" + description + ", projectId=" + projectId + ", checkPoint=" + checkPoint + ", planId=" + planId + "]";
	}

}
