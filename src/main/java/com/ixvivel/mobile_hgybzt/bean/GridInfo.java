/*
 * Mutable state for one grid cell. select and livestate default to false and 0 when unset, so a
 * new cell is unselected and not live.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 课程视频列表中的一格：标题、是否为当前选中项，以及直播状态(1为正在直播)。
 */
public class GridInfo {
	private String title;
	private boolean select;
	private int livestate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getLivestate() {
		return livestate;
	}

	public void setLivestate(int livestate) {
		this.livestate = livestate;
	}

}
