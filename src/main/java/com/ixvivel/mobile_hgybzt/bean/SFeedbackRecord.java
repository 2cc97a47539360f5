/*
 * Mutable record of one entry in a feedback conversation. Most fields have setters only; only id
 * and time can be read back.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 标准问题反馈会话中的一条记录：反馈本身、追问或回复。mainFeedback为0反馈、1追问、-1回复；
 * recordType为0评审反馈、1回复、2普通反馈。
 */
public class SFeedbackRecord {
	private String id;
	private int mainFeedback;
	private int recordType;
	/**
	 * time is a long and stays 0 until set.
	 */
	private long time;
	private String answerName;
	private String content;
	/**
	 * uploaded defaults to false and answerType to 0 until they are set.
	 */
	private boolean uploaded;
	private int answerType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMainFeedback(int mainFeedback) {
		this.mainFeedback = mainFeedback;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}

}
