/*
 * Mutable record for one scoring criterion: its text, a range from min_score to max_score, and a
 * sort order. Nothing here checks that min_score does not exceed max_score.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 企业质量评价表中的一条评分标准：内容及其分值范围，pid为所属评价项。
 */
public class EvaluationCriteria {
	private String id;
	/**
	 * pid has a setter but no getter, so it cannot be read back through this class.
	 */
	private String pid;
	private String criteriaContent;
	private int max_score;
	private int min_score;
	private int sort;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCriteriaContent() {
		return criteriaContent;
	}

	public void setCriteriaContent(String criteriaContent) {
		this.criteriaContent = criteriaContent;
	}

	public int getMax_score() {
		return max_score;
	}

	public void setMax_score(int max_score) {
		this.max_score = max_score;
	}

	public int getMin_score() {
		return min_score;
	}

	public void setMin_score(int min_score) {
		this.min_score = min_score;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
