/*
 * Mutable holder for one chat line, filled through its setters. context holds the message text,
 * not an Android Context, and the callers decide the values of type.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 直播聊天列表中的一条消息：发送者名、内容和消息类型。
 */
public class TCChatEntity {
	private String senderName;
	private String context;
	private int type;

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
