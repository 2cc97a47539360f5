/*
 * Holds one feedback entry's content and time, both as strings.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class FeedbackListItem {
	/**
	 * 意见反馈内容
	 */
	public String mContent;
	/**
	 * 意见反馈反馈时间
	 */
	public String mDateTime;
}
