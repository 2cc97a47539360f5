/*
 * Stores one inspection record for an item against a standard clause, with the result code, time,
 * inspector, upload flag, drawing position and audio path. Every String field starts as an empty
 * string and both int fields start at 0, so a newly built record returns no nulls until a setter
 * is passed null. The class has only getters, setters and toString and applies no checks on
 * values.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class CheckResult {
	/**
	 * id：主键
	 * CheckDetailId：条目ID
	 * Description：记录描述
	 * CheckResult：检查结果说明
	 * CheckTime：记录时间
	 * OwnerManId：检查人ID
	 * OwnerManName：检查人
	 * uploaded：记录是否上传
	 * ItemId：工地ID
	 * CheckAccordingTo：检测依据
	 * Forced：是否强制条目
	 * StandardId：标准ID
	 * StandardName：标准名称
	 * StandardItem：标准条目（单个条目的章号 + 序号）
	 * Recheckrequire：复查要求
	 * DrawingId：点所在图纸ID
	 * DrawingPath：点所在图纸路径
	 * PointXY：点在图纸上的位置X,Y
	 * AudioPath：音频文件路径
	 */
	private String id = "";
	/**
	 * Ids and texts are kept as opaque strings; nothing here checks that the referenced detail,
	 * item or standard exists.
	 */
	private String checkDetailId = "";
	private String checkDescription = "";
	/**
	 * checkResult is an int code and uploaded an int flag; both default to 0 and take any int
	 * value.
	 */
	private int checkResult = 0;
	/**
	 * checkTime is a string here, whereas EvaluationRecords keeps its check time as a long.
	 */
	private String checkTime = "";
	private String ownerManId = "";
	private String ownerManName = "";
	private int uploaded = 0;

	private String itemId = "";
	private String checkAccordingTo = "";
	/**
	 * forced is a string in this class, unlike the boolean isForced in B_T_Chapter, so callers
	 * compare text rather than a flag.
	 */
	private String forced = "";
	private String standardId = "";
	private String standardName = "";
	private String standardItem = "";
	private String recheckrequire = "";
	/**
	 * drawingId and drawingPath both name the drawing the point sits on; the class does not keep
	 * them consistent with each other.
	 */
	private String drawingId = "";
	private String drawingPath = "";
	/**
	 * pointXY holds both coordinates in one string; splitting it into X and Y is left to callers.
	 */
	private String pointXY = "";
	private String audioPath = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCheckDetailId() {
		return checkDetailId;
	}

	public void setCheckDetailId(String checkDetailId) {
		this.checkDetailId = checkDetailId;
	}

	public String getCheckDescription() {
		return checkDescription;
	}

	public void setCheckDescription(String checkDescription) {
		this.checkDescription = checkDescription;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getOwnerManId() {
		return ownerManId;
	}

	public void setOwnerManId(String ownerManId) {
		this.ownerManId = ownerManId;
	}

	public String getOwnerManName() {
		return ownerManName;
	}

	public void setOwnerManName(String ownerManName) {
		this.ownerManName = ownerManName;
	}
	

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCheckAccordingTo() {
		return checkAccordingTo;
	}

	public void setCheckAccordingTo(String checkAccordingTo) {
		this.checkAccordingTo = checkAccordingTo;
	}

	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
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

	public String getStandardItem() {
		return standardItem;
	}

	public void setStandardItem(String standardItem) {
		this.standardItem = standardItem;
	}

	/**
	 * Accessor names use RecheckRequire while the field is recheckrequire; bean tools that match
	 * on accessor names see the property as recheckRequire.
	 */
	public String getRecheckRequire() {
		return recheckrequire;
	}

	public void setRecheckRequire(String recheckrequire) {
		this.recheckrequire = recheckrequire;
	}

	public String getDrawingId() {
		return drawingId;
	}

	public void setDrawingId(String drawingId) {
		this.drawingId = drawingId;
	}

	public String getDrawingPath() {
		return drawingPath;
	}

	public void setDrawingPath(String drawingPath) {
		this.drawingPath = drawingPath;
	}

	public String getPointXY() {
		return pointXY;
	}

	public void setPointXY(String pointXY) {
		this.pointXY = pointXY;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	/**
	 * Lists every field, labelling the recheck field recheckRequire.
	 */
	@Override
	public String toString() {
		return "CheckResult [id=" + id + ", checkDetailId=" + checkDetailId
				+ ", checkDescription=" + checkDescription + ", checkResult="
				+ checkResult + ", checkTime=" + checkTime + ", ownerManId="
				+ ownerManId + ", ownerManName=" + ownerManName + ", uploaded="
				+ uploaded + ", itemId=" + itemId + ", checkAccordingTo="
				+ checkAccordingTo + ", forced=" + forced + ", standardId="
				+ standardId + ", standardName=" + standardName
				+ ", standardItem=" + standardItem + ", recheckRequire="
				+ recheckrequire + ", drawingId=" + drawingId
				+ ", drawingPath=" + drawingPath + ", pointXY=" + pointXY
				+ ", audioPath=" + audioPath + "]";
	}
	

}
