/*
 * Live-state list response with an error code and a list of entries. Each entry has a title, a
 * linked id and watch progress, and every field is private behind a getter/setter pair.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.List;

public class LiveStateListJson {
	private int errorCode;
	/**
	 * Has no initial value, so getLiveList returns null until setLiveList runs or a parser fills
	 * it.
	 */
	private List<LiveListBean> liveList;
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public List<LiveListBean> getLiveList() {
		return liveList;
	}
	public void setLiveList(List<LiveListBean> liveList) {
		this.liveList = liveList;
	}
	/**
	 * A static nested class, so it can be created without an enclosing LiveStateListJson.
	 */
	public static class LiveListBean{
		private String title;
		private int watchFinish;
		private int liveid;
		private int watchTime;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getLiveid() {
			return liveid;
		}
		public void setLiveid(int liveid) {
			this.liveid = liveid;
		}
		public int getWatchTime() {
			return watchTime;
		}
		public void setWatchTime(int watchTime) {
			this.watchTime = watchTime;
		}
		public int getWatchFinish() {
			return watchFinish;
		}
		public void setWatchFinish(int watchFinish) {
			this.watchFinish = watchFinish;
		}
	}
}
