/*
 * Read-only shape for grouped messages: a public data list of groups, each with display fields and
 * a list of messages. Every nested field has a getter only.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 我的消息的Json对象：按消息类别分组，每组带其消息列表。
 */
public class MyMessageInfo {
	public List<MyMessageInfoBean> data;

	/**
	 * One message group; count is the number of unread messages, as a decimal string.
	 */
	public static class MyMessageInfoBean {
		private String name;
		private String desc;
		private String iconUrl;
		/**
		 * Kept as a string. Showing it needs no conversion, but comparing it as a number needs
		 * Integer.parseInt, which throws on null or non-digit text.
		 */
		private String count;
		private List<MessageInfoJson> messageList;

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getCount() {
			return count;
		}

		public List<MessageInfoJson> getMessageList() {
			return messageList;
		}

		/**
		 * One message; state 0 is unread, webUrl is the page that shows it.
		 */
		public static class MessageInfoJson {
			private String id;
			private String title;
			private String titleDesc;
			private String date;
			/**
			 * An int that defaults to 0 when absent, which reads as unread.
			 */
			private int state;
			private String webUrl;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getTitleDesc() {
				return titleDesc;
			}

			public String getDate() {
				return date;
			}

			public int getState() {
				return state;
			}

			public String getWebUrl() {
				return webUrl;
			}
		}
	}

}
