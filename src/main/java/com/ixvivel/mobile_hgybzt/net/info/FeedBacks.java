package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * 反馈
 */
public class FeedBacks {

	public List<FeedBack> feedbacks;

	public class FeedBack {
		public String id;// 反馈标识
		public String feedbackTime;// 反馈时间
		/**
		 * feedbackType is numeric, while chapter and standard ids stay strings.
		 */
		public int feedbackType;// 反馈类型
		public String chapterId;// 章节id
		public String feedbackDescribe;// 描述
		public String standardId;// 标准ID
		public String chapterSerialnumber;// 章节序列号
		public String standardDescribe;// 标准描述
	}

}
