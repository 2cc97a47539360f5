/*
 * Represents one node of a sortable tree shown as a flat list. pid points at a parent node's id,
 * layer gives the node's depth, and hasSubDatas and isExpand decide whether children exist and are
 * shown. There is no explicit constructor, so a new instance has null strings, layer 0 and both
 * flags false until its setters run.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class SPSortList {

	private String id;// 类型ID

	private String dataStr;// 数据内容

	private int layer;// 类型级别

	private String pid;// 父级节点

	private boolean hasSubDatas;// 是否有子集

	private boolean isExpand;// 是否展开

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean isHasSubDatas() {
		return hasSubDatas;
	}

	public void setHasSubDatas(boolean hasSubDatas) {
		this.hasSubDatas = hasSubDatas;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * The getter is isExpand and the setter setExpand, following the boolean bean naming
	 * convention.
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	@Override
	public String toString() {
		return "SPSortList [id=" + id + ", dataStr=" + dataStr + ", layer="
				+ layer + ", pid=" + pid + ", hasSubDatas=" + hasSubDatas
				+ ", isExpand=" + isExpand + "]";
	}

}
