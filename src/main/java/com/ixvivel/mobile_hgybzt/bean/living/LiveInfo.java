/*
 * Mutable holder for a video's watch progress and its linked recorded session. It keeps the video
 * id, whether the video was watched to the end, the time watched, and the linked session's id and
 * name, each behind a getter/setter pair.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 相关的录播信息
 * 
 */
public class LiveInfo {
	private int videoId;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	/**
	 * An int rather than a boolean; nothing here gives its values a meaning.
	 */
	private int watchFinish;// 是否看完整视频
	private int watchTime;// 看到的时长
	private int liveId;// 关联录播的ID
	private String liveName;// 关联录播的名称

	public int getWatchFinish() {
		return watchFinish;
	}

	public void setWatchFinish(int watchFinish) {
		this.watchFinish = watchFinish;
	}

	public int getWatchTime() {
		return watchTime;
	}

	public void setWatchTime(int watchTime) {
		this.watchTime = watchTime;
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public String getLiveName() {
		return liveName;
	}

	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}
}
