/*
 * Holds a page of replies to a record: totalCount, errorCode and items, each with text, a date, a
 * type code, the poster and a list of photos.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class UserRecordsContentNet {
	public int totalCount;
	public int errorCode;
	public List<RecordContentItem> contents = new ArrayList<RecordContentItem>();

	/**
	 * An inner, non-static class, as is Photo, so creating either in code needs an enclosing
	 * UserRecordsContentNet instance.
	 */
	public class RecordContentItem {
		public String id = "";
		public String pid = "";
		/** 内容 */
		public String des = "";
		/** 回复的时间 */
		public String date = "";
		/** 区分管理员，普通用户 用户类型（1问题描述；2后台回复；3普通回复） */
		public int type;
		/** 用户名 */
		public String name;
		/** 用户头像路径 */
		public String headerUrl;
		/** 照片列表 */
		public List<Photo> photos = new ArrayList<Photo>();

		@Override
		public String toString() {
			// Leaves out name and headerUrl; photos prints through Photo.toString.
			return "RecordContentItem [id=" + id + ", pid=" + pid + ", des="
					+ des + ", date=" + date + ", type=" + type + ", photos="
					+ photos + "]";
		}

	}

	public class Photo {
		public String photoId = "";
		public String photoUrl = "";

		@Override
		public String toString() {
			return "Photo [photoId=" + photoId + ", photoUrl=" + photoUrl + "]";
		}

	}

	@Override
	public String toString() {
		return "UserRecordsContentNet [errorCode=" + errorCode
				+ ", totalCount=" + totalCount + ", contents=" + contents + "]";
	}
}
