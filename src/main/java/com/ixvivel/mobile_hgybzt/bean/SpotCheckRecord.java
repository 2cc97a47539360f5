/*
 * Stores one spot-check record for a standard within a project: when it was checked and reviewed,
 * the inspection and review result codes, the responsible person, description, check point, a
 * linked feedback id, its record type, whether it came from the network and whether it was
 * uploaded. Values come from the seventeen-argument constructor or the setters and leave through
 * the getters and toString. The class only stores values.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class SpotCheckRecord {

	/**
	 * Most string fields start as empty text; responsibleId and standardFeedbackId have no
	 * initializer and stay null until set.
	 */
	private String id="";
	/**
	 * 记录表id
	 */
	private String standardInspectionRecordsId="";
	private String standardId="";
	private String chapterId="";
	private String checkBasis="";
	private long checkTime;
	private long reviewTime;
	private String responsibleId;
	private String description="";
	private String projectId="";
	private String checkPoint="";
	private String standardFeedbackId;
	/**
	 * 检查结果
	 */
	private int inspectionFindings;
	/**
	 * 复查结果，-1未复查
	 */
	private int reviewFindings=-1;
	/**
	 * 上传状态
	 */
	private int uploaded;
	/**
	 * 记录类型
	 */
	private int type;
	/**
	 * 记录是否是从网络获取
	 */
	private int fromNet;

	/**
	 * Keeps every field initializer, including the -1 review result and the empty-text strings.
	 */
	public SpotCheckRecord() {
		
	}
	
	/**
	 * Parameter order differs from field order: checkTime comes second, and the last three ints
	 * are fromNet, uploaded and type. All three are int, so a misordered call compiles and swaps
	 * them. This constructor overwrites reviewFindings with the passed value, so callers must pass
	 * -1 themselves for an unreviewed record.
	 */
	public SpotCheckRecord(String id, long checkTime,
			String standardInspectionRecordsId, String standardId,
			String chapterId, String checkBasis, int inspectionFindings,
			int reviewFindings, long reviewTime, String responsibleId,
			String description, String projectId, String checkPoint,
			String standardFeedbackId, int fromNet,int uploaded,int type) {
		super();
		this.id = id;
		this.checkTime = checkTime;
		this.standardInspectionRecordsId = standardInspectionRecordsId;
		this.standardId = standardId;
		this.chapterId = chapterId;
		this.checkBasis = checkBasis;
		this.inspectionFindings = inspectionFindings;
		this.reviewFindings = reviewFindings;
		this.reviewTime = reviewTime;
		this.responsibleId = responsibleId;
		this.description = description;
		this.projectId = projectId;
		this.checkPoint = checkPoint;
		this.standardFeedbackId = standardFeedbackId;
		this.fromNet = fromNet;
		this.uploaded = uploaded;
		this.type = type;
	}

	/**
	 * 该检查记录是否由网络返回
	 */
	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public String getStandardInspectionRecordsId() {
		return standardInspectionRecordsId;
	}

	public void setStandardInspectionRecordsId(String standardInspectionRecordsId) {
		this.standardInspectionRecordsId = standardInspectionRecordsId;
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

	public String getCheckBasis() {
		return checkBasis;
	}

	public void setCheckBasis(String checkBasis) {
		this.checkBasis = checkBasis;
	}

	public int getInspectionFindings() {
		return inspectionFindings;
	}

	public void setInspectionFindings(int inspectionFindings) {
		this.inspectionFindings = inspectionFindings;
	}

	/**
	 * Returns -1 until a review result has been stored.
	 */
	public int getReviewFindings() {
		return reviewFindings;
	}

	public void setReviewFindings(int reviewFindings) {
		this.reviewFindings = reviewFindings;
	}

	public long getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(long reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getResponsibleId() {
		return responsibleId;
	}

	public void setResponsibleId(String responsibleId) {
		this.responsibleId = responsibleId;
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

	public String getStandardFeedbackId() {
		return standardFeedbackId;
	}

	public void setStandardFeedbackId(String standardFeedbackId) {
		this.standardFeedbackId = standardFeedbackId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Prints all seventeen fields, in the constructor's parameter order rather than the
	 * declaration order.
	 */
	@Override
	public String toString() {
		return "SpotCheckRecord [id=" + id + ", checkTime=" + checkTime
				+ ", standardInspectionRecordsId="
				+ standardInspectionRecordsId + ", standardId=" + standardId
				+ ", chapterId=" + chapterId + ", checkBasis=" + checkBasis
				+ ", inspectionFindings=" + inspectionFindings
				+ ", reviewFindings=" + reviewFindings + ", reviewTime="
				+ reviewTime + ", responsibleId=" + responsibleId
				+ ", description=" + description + ", projectId=" + projectId
				+ ", checkPoint=" + checkPoint + ", standardFeedbackId="
				+ standardFeedbackId + ", fromNet=" + fromNet + ", uploaded="
				+ uploaded + ", type=" + type + "]";
	}

}
