/*
 * Immutable tree node fixed by its constructor. Only id and item_id can be read back; ifStandard
 * and serialnumber are stored but have no getter here.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 分项汇总树(view.mytree)的一个数据节点：id为分项id，pId为父节点id("0"为根)，name为显示名，
 * item_id为检查记录中该分项的行id(可为空)，ifStandard为"1"时节点是标准，serialnumber为标准编号。
 */
public class SubNodeBean {
	private String id;
	private String pId;
	private String name;
	private String item_id;
	private String ifStandard;
	private String serialnumber;

	public SubNodeBean(String id, String pId, String name, String item_id, String ifStandard, String serialnumber) {
		super();
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.item_id = item_id;
		this.ifStandard = ifStandard;
		this.serialnumber = serialnumber;
	}

	public String getId() {
		return id;
	}

	public String getItem_id() {
		return item_id;
	}

}
