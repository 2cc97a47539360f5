/*
 * Holds question and answer entries, each with photos, plus totalCount and errorCode.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class ExpertQuestionAndAnswers {

	public int totalCount;
	public int errorCode;
	public List<QuestionAndAnswerItem> contents = new ArrayList<ExpertQuestionAndAnswers.QuestionAndAnswerItem>();

	/**
	 * Items and photos start with empty strings and lists, so fresh ones hold no nulls.
	 */
	public class QuestionAndAnswerItem {
		public String id = "";
		public String pid = ""; // 提问id
		public String date = ""; // 日期
		public int type; // 类型
		public String des = ""; // 描述
		public List<Photo> photos = new ArrayList<ExpertQuestionAndAnswers.Photo>();
	}

	public class Photo {
		public String photoId = "";
		public String photoUrl = "";
	}

}
