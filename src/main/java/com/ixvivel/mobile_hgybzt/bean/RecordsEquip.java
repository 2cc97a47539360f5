/*
 * Links a standard equipment item to an inspection record, with a type code telling which kind of
 * check the link belongs to. There is no no-arg constructor, so every instance starts with its
 * three ids and its own id supplied.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class RecordsEquip {

	private String id;

	private String standardInspectionRecordId;

	private String standardEquipId;

	// 检查记录id
	private String itemId;

	// 0日常检查1抽查检查
	private int type;
	
	/**
	 * type is not set here, so it stays 0, the value the type comment gives for daily inspection.
	 */
	public RecordsEquip(String id, String standardInspectionRecordId,
			String standardEquipId, String itemId) {
		super();
		this.id = id;
		this.standardInspectionRecordId = standardInspectionRecordId;
		this.standardEquipId = standardEquipId;
		this.itemId = itemId;
	}
	
	/**
	 * Use this form to record a link with a non-default type, such as 1.
	 */
	public RecordsEquip(String id, String standardInspectionRecordId,
			String standardEquipId, String itemId, int type) {
		super();
		this.id = id;
		this.standardInspectionRecordId = standardInspectionRecordId;
		this.standardEquipId = standardEquipId;
		this.itemId = itemId;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardInspectionRecordId() {
		return standardInspectionRecordId;
	}

	public void setStandardInspectionRecordId(String standardInspectionRecordId) {
		this.standardInspectionRecordId = standardInspectionRecordId;
	}

	public String getStandardEquipId() {
		return standardEquipId;
	}

	public void setStandardEquipId(String standardEquipId) {
		this.standardEquipId = standardEquipId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Prints all five fields in declaration order.
	 */
	@Override
	public String toString() {
		return "RecordsEquip [id=" + id + ", standardInspectionRecordId="
				+ standardInspectionRecordId + ", standardEquipId="
				+ standardEquipId + ", itemId=" + itemId + ", type=" + type
				+ "]";
	}

}
