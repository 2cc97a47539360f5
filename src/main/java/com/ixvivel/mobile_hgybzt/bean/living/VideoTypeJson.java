/*
 * Gson target for the category permission list. The client matches a VideoType's id to a
 * LiveInfoJson's courseId and checks isVaild to decide that entry's ownPermission.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.List;

/**
 * 用户有回放权限的视频类别列表的Json对象。id与视频的courseId对应，isVaild为权限是否有效(1有效)。
 */
public class VideoTypeJson {
	private List<VideoType> videotype;

	public List<VideoType> getVideotype() {
		return videotype;
	}

	public static class VideoType {
		private int id;
		private int isVaild;

		public int getId() {
			return id;
		}

		public int getIsVaild() {
			return isVaild;
		}
	}

}
