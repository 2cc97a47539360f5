/*
 * Holds a standard's chapter listing: an errorCode, a purchase flag and chapter records, with
 * every field kept as a string, numbers and flags included.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * comments：标准的目录信息 。
 */
public class Chapters {
	public String errorCode;
	public String isBuy;
	public List<Chapter> chapters;

	/**
	 * Chapter is a non-static inner class, so code that builds one directly needs an enclosing
	 * Chapters instance.
	 */
	public class Chapter {
		public String id;
		public String standardId;
		public String serialnumber;
		public String name;
		public String content;
		public String caption;
		public String brief;
		public String chapterType;
		public String isForced;
		public String ordered;
		public String encryptState;

		@Override
		public String toString() {
			return "Chapter [id=" + id + ", standardId=" + standardId + ", serialnumber=" + serialnumber + ", name=" + name + ", content=" + content + ", caption=" + caption + ", brief=" + brief
					+ ", chapterType=" + chapterType + ", isForced=" + isForced + ", ordered=" + ordered + ", encryptState=" + encryptState + "]";
		}

	}

}
