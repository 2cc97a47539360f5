/*
 * Wraps a list of downloaded-standard entries. Each DataBean carries fields that are only read
 * through getters and fields that a screen updates in place through setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 标准下载记录列表的Json对象。
 */
public class DownLoadBean {
	/**
	 * Null when absent, and there is no setter, so the list is only ever read here.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * One downloaded standard. finish: 0 downloading, 1 imported, 2 paused, 3 has update,
	 * 4 downloaded; updateType 1 offers an update. index, selected and show are list state kept
	 * on the screen, not sent by the server.
	 */
	public static class DataBean {
		private String standardId;
		private String name;
		private String standardSerialnumber;
		private int datamode;
		private String path;
		/**
		 * size and completedSize are long byte counts. completedSize has a setter so progress can
		 * be updated, while size keeps the value it was filled with.
		 */
		private long size;
		private long completedSize;
		/**
		 * finish and updateType are int codes that change in place through their setters, so one
		 * entry object tracks a download across state changes.
		 */
		private int finish;
		private int updateType;
		/**
		 * index defaults to 0 and selected and show to false until the screen sets them.
		 */
		private int index;
		private boolean selected;
		private boolean show;

		public String getStandardId() {
			return standardId;
		}

		public String getName() {
			return name;
		}

		public String getStandardSerialnumber() {
			return standardSerialnumber;
		}

		public int getDatamode() {
			return datamode;
		}

		public String getPath() {
			return path;
		}

		public long getSize() {
			return size;
		}

		public long getCompletedSize() {
			return completedSize;
		}

		public void setCompletedSize(long completedSize) {
			this.completedSize = completedSize;
		}

		public int getFinish() {
			return finish;
		}

		public void setFinish(int finish) {
			this.finish = finish;
		}

		public int getUpdateType() {
			return updateType;
		}

		public void setUpdateType(int updateType) {
			this.updateType = updateType;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isShow() {
			return show;
		}

		public void setShow(boolean show) {
			this.show = show;
		}
	}

}
