/*
 * Holds one evaluation detail, made of a detail id, a criterion id and an integer score, in
 * private fields with plain getters and setters and a toString that lists all three.
 */
package com.ixvivel.mobile_hgybzt.net.info;

/**
 *评价详细信息
 */
public class EvaRDDetail {

	private String detailId;
	private String evaluationCriteriaId;
	/**
	 * Stays 0 until setScore is called.
	 */
	private int score;

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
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

	@Override
	public String toString() {
		return "EvaRDDetail [detailId=" + detailId + ", evaluationCriteriaId=" + evaluationCriteriaId + ", score=" + score + "]";
	}
}
