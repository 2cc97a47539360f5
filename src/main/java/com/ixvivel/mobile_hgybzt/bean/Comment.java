/*
 * Mutable holder for one comment. score is an int, and date is kept as the string that was set,
 * with no parsing or range check.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 一条用户评论：评论人、评分、内容和日期。
 */
public class Comment {
	private String user;
	private int score;
	private String content;
	private String date;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
