/*
 * Mutable reply record. feedbackId names the feedback being answered, and answerId and answerName
 * identify who replied. answerTime is a long that stays 0 until set, and every field has both a
 * getter and a setter.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 对一条标准问题反馈(feedbackId)的回复。
 */
public class SfbAnswer {
	private String id;
	private String feedbackId;
	private String answerId;
	private String answerName;
	private long answerTime;
	private String answerContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

}
