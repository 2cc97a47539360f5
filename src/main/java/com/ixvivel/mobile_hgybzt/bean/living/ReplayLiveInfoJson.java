/*
 * One category of the replay list, with its id, name and videos. It is Serializable together with
 * LiveInfoJson, so the whole list can be put into an Intent.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.io.Serializable;
import java.util.List;

/**
 * 回放列表中的一个视频类别及其视频。整个列表经Intent传给LocalVideoCategoryActivity。
 */
public class ReplayLiveInfoJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<LiveInfoJson> videoList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<LiveInfoJson> getVideoList() {
		return videoList;
	}

}
