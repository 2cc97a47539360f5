/*
 * Holds the score one evaluation criterion received inside an evaluation record, linked by
 * evaluationRecordsId to that record and by evaluationCriteriaId to the criterion, plus an upload
 * flag.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 质量评估 子项 记录
 *
 */
public class EvaluationRecordsDetail {
	
	/**
	 * Leaves the three id strings null and score and uploaded at 0.
	 */
	public EvaluationRecordsDetail() {
		super();
	}
	/**
	 * id：记录ID
	 * score：得分
	 * evaluationCriteriaId：评估标准Id
	 * evaluationRecordsId：记录的ID
	 * uploaded：数据是否上传了
	 */
	private String id;
	private String evaluationRecordsId;
	private String evaluationCriteriaId;
	/**
	 * score is per criterion here; EvaluationRecords keeps the overall score separately, and
	 * nothing in these classes sums one into the other.
	 */
	private int score;
	private int uploaded;
	
	@Override
	public String toString() {
		return "EvaluationRecordsDetail [id=" + id + ", evaluationRecordsId="
				+ evaluationRecordsId + ", evaluationCriteriaId="
				+ evaluationCriteriaId + ", score=" + score + ", uploaded="
				+ uploaded + "]";
	}

	/**
	 * Stores each argument as passed; the ids are not checked against any record or criterion.
	 */
	public EvaluationRecordsDetail(String id, String evaluationRecordsId,
			String evaluationCriteriaId, int score, int uploaded) {
		super();
		this.id = id;
		this.evaluationRecordsId = evaluationRecordsId;
		this.evaluationCriteriaId = evaluationCriteriaId;
		this.score = score;
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEvaluationRecordsId() {
		return evaluationRecordsId;
	}

	public void setEvaluationRecordsId(String evaluationRecordsId) {
		this.evaluationRecordsId = evaluationRecordsId;
	}

	public String getEvaluationCriteriaId() {
		return evaluationCriteriaId;
	}

	public void setEvaluationCriteriaId(String evaluationCriteriaId) {
		this.evaluationCriteriaId = evaluationCriteriaId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	

}
