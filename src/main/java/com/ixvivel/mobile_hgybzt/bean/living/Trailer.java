/*
 * Read-only Gson target for one preview. It has only getters, so every value comes from the parsed
 * Json, and numbers missing from the Json read as 0. Check liveId against -1 before opening a live
 * for it.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 直播预告。liveId为-1表示尚未开播；counts为订阅人数。
 */
public class Trailer {
	private String id;
	private String title;
	private String url;
	private String hostUid;
	private int liveId;
	private int status;
	private int counts;
	private String createTimeDesc;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getHostUid() {
		return hostUid;
	}

	public int getLiveId() {
		return liveId;
	}

	public int getStatus() {
		return status;
	}

	public int getCounts() {
		return counts;
	}

	public String getCreateTimeDesc() {
		return createTimeDesc;
	}

}
