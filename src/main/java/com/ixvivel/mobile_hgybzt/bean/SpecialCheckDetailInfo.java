/*
 * Wraps a list of special-check detail rows. Each row records one standard item under a special
 * check, with its parent link, level, scores, part, result, photo flag and upload state. Fields
 * are public and read or written directly.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

public class SpecialCheckDetailInfo {
	/**
	 * No initializer, so this list is null until assigned, and toString then prints null.
	 */
	public List<SpecialCheckDetail> specialCheckDetails;

	@Override
	public String toString() {
		return "SpecialCheckDetailInfo [specialCheckDetails="
				+ specialCheckDetails + "]";
	}

	/**
	 * Static, so rows can be built without a wrapper instance. pid refers to another row's id,
	 * which lets rows form a hierarchy by level.
	 */
	public static class SpecialCheckDetail {
		public int upload;
		public String specialCheckDetailId = "";// 数据库唯一id
		public String id;// 唯一id
		public int level;// 标准等级
		public String specialCheckId;// 专项检查id
		public int checkType;// 检查类型
		public String pid;// 父级标准唯一id
		public String content;// 内容
		public String scoreAccordingTo;// 扣分依据
		public String projectId = "";// 项目id
		public int shouldScore;// 应扣分
		/**
		 * Starts at 0, while shouldScore has no initializer and also reads 0 until assigned.
		 */
		public int score = 0;// 扣分
		public int needPart;// 是否区分标段
		public String userId = "";// 用户名
		public String checkPart = "";// 抽查部位
		public int checkResult;
		public boolean hasPhoto;// 是否拍摄照片

		/**
		 * Prints all seventeen fields, in an order that differs from the declaration order.
		 */
		@Override
		public String toString() {
			return "SpecialCheckDetail [id=" + id + ", specialCheckDetailId="
					+ specialCheckDetailId + ", specialCheckId="
					+ specialCheckId + ", pid=" + pid + ", level=" + level
					+ ", checkType=" + checkType + ", content=" + content
					+ ", scoreAccordingTo=" + scoreAccordingTo
					+ ", shouldScore=" + shouldScore + ", needPart=" + needPart
					+ ", projectId=" + projectId + ", score=" + score
					+ ", userId=" + userId + ", checkPart=" + checkPart
					+ ", upload=" + upload + ", checkResult=" + checkResult
					+ ", hasPhoto=" + hasPhoto + "]";
		}

	}
}
