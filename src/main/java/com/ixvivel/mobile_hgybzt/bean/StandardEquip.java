/*
 * Records whether one standard is equipped within an inspection record, plus its identity, type,
 * level, upload flag and a flag for showing a delete button. Field defaults apply only through the
 * no-argument constructor. Both other constructors overwrite every field they take, even with
 * null.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class StandardEquip {
	private String id = "";// id
	private String standardInspectionRecordId = "";// 抽检记录id
	/**
	 * Defaults to 1, so a new object counts as equipped until set otherwise.
	 */
	private String equipState = "1";// 配备状态 1：已配备 2：未配备
	private String standardId = "";// 标准id
	private String serialnumber = "";// 标准编号
	private String standardName = "";// 标准名称
	/**
	 * Starts at -1, as does standardLevel, so an object built with the no-argument constructor
	 * carries -1 until a type is chosen.
	 */
	private String standardType = "-1";// 标准类别
	private String standardLevel = "-1";// 标准等级
	/**
	 * The only String field with no default, so it is null on a new object.
	 */
	private String itemId;// 项目id
	/**
	 * Primitive, so it starts at 0 when no constructor argument sets it.
	 */
	private int uploaded;// 是否上传：0，未上传。1，已上传
	private boolean isShowDelete;//是否显示删除按钮

	public StandardEquip() {
		super();
	}

	/**
	 * Leaves isShowDelete at false; use the longer constructor or setShowDelete to show the delete
	 * button.
	 */
	public StandardEquip(String id, String standardInspectionRecordId, String equipState, String standardId, String serialnumber, String standardName, String standardType, String standardLevel, String itemId, int uploaded) {
		super();
		this.id = id;
		this.standardInspectionRecordId = standardInspectionRecordId;
		this.equipState = equipState;
		this.standardId = standardId;
		this.serialnumber = serialnumber;
		this.standardName = standardName;
		this.standardType = standardType;
		this.standardLevel = standardLevel;
		this.itemId = itemId;
		this.uploaded = uploaded;
	}

	/**
	 * Same as the ten-argument form, but it also sets isShowDelete. Arguments map one-to-one onto
	 * fields in declaration order.
	 */
	public StandardEquip(String id, String standardInspectionRecordId, String equipState, String standardId, String serialnumber, String standardName, String standardType, String standardLevel, String itemId, int uploaded, boolean isShowDelete) {
		super();
		this.id = id;
		this.standardInspectionRecordId = standardInspectionRecordId;
		this.equipState = equipState;
		this.standardId = standardId;
		this.serialnumber = serialnumber;
		this.standardName = standardName;
		this.standardType = standardType;
		this.standardLevel = standardLevel;
		this.itemId = itemId;
		this.uploaded = uploaded;
		this.isShowDelete = isShowDelete;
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

	public String getEquipState() {
		return equipState;
	}

	public void setEquipState(String equipState) {
		this.equipState = equipState;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardType() {
		return standardType;
	}

	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	public String getStandardLevel() {
		return standardLevel;
	}

	public void setStandardLevel(String standardLevel) {
		this.standardLevel = standardLevel;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Follows the boolean property pattern for a field already prefixed with is, which gives the
	 * names isShowDelete and setShowDelete.
	 */
	public boolean isShowDelete() {
		return isShowDelete;
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	@Override
	public String toString() {
		// Lists all eleven fields in declaration order.
		return "StandardEquip [id=" + id + ", standardInspectionRecordId=" + standardInspectionRecordId + ", equipState=" + equipState + ", standardId=" + standardId + ", serialnumber=" + serialnumber + ", standardName=" + standardName + ", standardType=" + standardType + ", standardLevel=" + standardLevel + ", itemId=" + itemId + ", uploaded=" + uploaded + ", isShowDelete=" + isShowDelete + "]";
	}

}
