/*
 * Holds one quality evaluation result: when it was checked, the final score, counts of deducted
 * and full-mark items, the evaluated unit, the checker and an upload flag. Three constructors set
 * either nothing, every field, or every field except userName; the rest is getters, setters and
 * toString.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 质量评估记录
 *
 */
public class EvaluationRecords {
	
	/**
	 * Leaves id, conUnitId and userName null and the numeric fields at 0.
	 */
	public EvaluationRecords() {
		super();
	}
	/**
	 * id：记录ID
	 * checkTime：检查时间
	 * score：最终得分
	 * deductionItem：扣分条目
	 * fullMarkItem：满分条目
	 * conUnitId：被评估单位ID
	 * userName：检查人
	 * uploaded：数据是否上传了
	 */
	private String id;
	/**
	 * checkTime is a long, unlike the string time in CheckResult; no unit is enforced here, so
	 * readers must agree with whoever fills it.
	 */
	private long checkTime;
	private int score;
	/**
	 * deductionItem and fullMarkItem are stored as given, with no check that they agree with
	 * score.
	 */
	private int deductionItem;
	private int fullMarkItem;
	private String conUnitId;
	private String userName;
	/**
	 * uploaded is an int flag; any int is accepted.
	 */
	private int uploaded;
	
	@Override
	public String toString() {
		return "EvaluationRecords [id=" + id + ", checkTime=" + checkTime
				+ ", score=" + score + ", deductionItem=" + deductionItem
				+ ", fullMarkItem=" + fullMarkItem + ", conUnitId="
				+ conUnitId + ", userName=" + userName + ", uploaded="
				+ uploaded + "]";
	}
	
	public EvaluationRecords(String id,
			long checkTime, int score, int deductionItem, int fullMarkItem,
			String conUnitId, String userName, int uploaded) {
		super();
		this.id = id;
		this.checkTime = checkTime;
		this.score = score;
		this.deductionItem = deductionItem;
		this.fullMarkItem = fullMarkItem;
		this.conUnitId = conUnitId;
		this.userName = userName;
		this.uploaded = uploaded;
	}

	/**
	 * Omits userName, which stays null; toString then prints userName=null.
	 */
	public EvaluationRecords(String id,
			long checkTime, int score, int deductionItem, int fullMarkItem,
			String conUnitId, int uploaded) {
		super();
		this.id = id;
		this.checkTime = checkTime;
		this.score = score;
		this.deductionItem = deductionItem;
		this.fullMarkItem = fullMarkItem;
		this.conUnitId = conUnitId;
		this.uploaded = uploaded;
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

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDeductionItem() {
		return deductionItem;
	}

	public void setDeductionItem(int deductionItem) {
		this.deductionItem = deductionItem;
	}

	public int getFullMarkItem() {
		return fullMarkItem;
	}

	public void setFullMarkItem(int fullMarkItem) {
		this.fullMarkItem = fullMarkItem;
	}

	public String getConUnitId() {
		return conUnitId;
	}

	public void setConUnitId(String conUnitId) {
		this.conUnitId = conUnitId;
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

}
