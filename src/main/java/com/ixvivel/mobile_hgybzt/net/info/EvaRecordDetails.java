/*
 * Holds a list of evaluation details, each with a detail id, a criterion id and an integer score
 * in public fields.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * 评价明细 。
 */
public class EvaRecordDetails {
	public List<EvaRecordDetail> details;

	public class EvaRecordDetail {
		public String detailId;// 明细id
		public String evaluationCriteriaId;// 评价标准id
		public int score;// 分数

	}

}
