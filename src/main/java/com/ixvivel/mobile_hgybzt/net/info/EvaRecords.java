/*
 * Holds a list of evaluation results: record id, checked and full-score counts, total score and a
 * check time kept as an int.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * 评价结果 。
 */
public class EvaRecords {
	public List<EvaRecord> records;

	public class EvaRecord {
		public String id;// 评价记录id
		public int checkedCount;// 检查数
		public int fullScoreCount;// 满分数
		public int totalScore;// 总分
		public int checkTime;// 检查时间

	}

}
