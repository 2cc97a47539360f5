/*
 * Holds a page of a user's feedback records: totalCount, errorCode and entries that tie a question
 * to a standard and chapter. Each entry also carries its latest reply, an unread count, the
 * poster, a state and source codes.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class UserRecordsNet {
	public int totalCount;
	public int errorCode;
	public List<RecordNet> contents = new ArrayList<RecordNet>();

	/**
	 * An inner, non-static class, so creating one in code needs an enclosing UserRecordsNet
	 * instance.
	 */
	public class RecordNet {
		public String id;
		public String date;
		public String standardId;
		public String standardSerialnumber;
		public String standardName;
		public String chapterId;
		public String chapterSerialnumber;
		/** 问题描述 */
		public String questionDes;
		/** 最新回复内容 */
		public String latestReplyContent;
		/** 章节内容 */
		public String chapterContent;
		/** 未查看的总数 */
		public int notSeeCount;
		/** 用户id */
		public String userId;
		/** 用户名 */
		public String userName;
		/** 用户头像路径 */
		public String headerUrl;
		/** 问题状态  用户状态（1为已解决；2未解决；3已回复（未查看）） */
		public int state;
		/** 用户级别 */
		public int integral;
		/**是否公开1公开，0不公开*/
		public int isPublic;
		/**问题反馈来源  问题来源（2部级 3地区）*/
		public int feedBackTo;
		/** 问题类别:1-偶遇问题；2-反馈标准；3-建议标准；4-纠错问题 */
		public int FeedbackType;


		@Override
		public String toString() {
			// Prints identity, text, counts, user id and name, state and FeedbackType. headerUrl,
			// integral, isPublic and feedBackTo are not included.
			return "RecordNet [id=" + id + ", date=" + date + ", standardId="
					+ standardId + ", standardSerialnumber="
					+ standardSerialnumber + ", standardName=" + standardName
					+ ", chapterId=" + chapterId + ", chapterSerialnumber="
					+ chapterSerialnumber + ", questionDes=" + questionDes
					+ ", latestReplyContent=" + latestReplyContent
					+ ", chapterContent=" + chapterContent + ", notSeeCount="
					+ notSeeCount + ", userId=" + userId + ", userName="
					+ userName + ", state=" + state + ", FeedbackType="
					+ FeedbackType + "]";
		}
		
		

	}

	@Override
	public String toString() {
		// Each entry in contents prints through RecordNet.toString, so this string grows with the
		// page size.
		return "UserRecordsNet [errorCode=" + errorCode + ", totalCount="
				+ totalCount + ", contents=" + contents + "]";
	}
}
