/*
 * Write-only value built through setters and then serialized by Gson, which reads the private
 * fields directly. Fields never set stay null or 0, and Gson leaves null fields out by default.
 */
package com.ixvivel.mobile_hgybzt.net.info;

/**
 * 上传检查记录涉及的标准时，一条标准设备记录(经Gson转为Json)。itemsId为所属分项id。
 */
public class StandardEquipsJson {
	private String id;
	private int equipState;
	private String standardId;
	private String standardName;
	private String itemsId;

	public void setId(String id) {
		this.id = id;
	}

	public void setEquipState(int equipState) {
		this.equipState = equipState;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public void setItemsId(String itemsId) {
		this.itemsId = itemsId;
	}

}
