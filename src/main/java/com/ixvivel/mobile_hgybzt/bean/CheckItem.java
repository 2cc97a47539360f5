/*
 * Mutable record of one selected item. It links a check record (standardInspectionRecordsId) to
 * the item and to its first- and second-level parents by id and name. Identity rests on itemId
 * alone, so equals and hashCode let collections merge entries for the same item whatever their
 * other fields hold.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 检查记录中选中的一个分项(用户库check_item表的一行)。dep为一级分项，subDep为二级分项，
 * item为分项本身；level为它在分项树中的层级，subItems为其下一级已选分项。
 */
public class CheckItem {
	private String id;
	private String standardInspectionRecordsId;
	private String itemId;
	private String itemName;
	private String subDepId;
	private String subDepName;
	private String depId;
	private String depName;
	private int category;
	/**
	 * count and uploaded have setters only; nothing in this class reads them back.
	 */
	private int count;
	private int uploaded;
	private List<CheckItem> subItems;

	/**
	 * first_id, second_id and level are public fields assigned directly, alongside the
	 * getter-based dep and subDep fields.
	 */
	public String first_id;
	public String second_id;
	public int level;
	/**
	 * A new CheckItem counts as selected: the select screens create one when the user ticks an
	 * item and keep only entries whose flag is still true when confirming.
	 */
	public boolean isSelected = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardInspectionRecordsId() {
		return standardInspectionRecordsId;
	}

	public void setStandardInspectionRecordsId(String standardInspectionRecordsId) {
		this.standardInspectionRecordsId = standardInspectionRecordsId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getSubDepId() {
		return subDepId;
	}

	public void setSubDepId(String subDepId) {
		this.subDepId = subDepId;
	}

	public String getSubDepName() {
		return subDepName;
	}

	public void setSubDepName(String subDepName) {
		this.subDepName = subDepName;
	}

	public String getDepId() {
		return depId;
	}

	public void setDepId(String depId) {
		this.depId = depId;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public List<CheckItem> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<CheckItem> subItems) {
		this.subItems = subItems;
	}

	/**
	 * Two entries for the same item (same itemId) are the same selection, so the HashSets the
	 * select screens merge stored and new entries in keep one of them.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CheckItem)) {
			return false;
		}
		CheckItem other = (CheckItem) o;
		// Null-safe: two entries whose itemId is null are equal, so all entries with an unset
		// itemId collapse into one.
		return itemId == null ? other.itemId == null : itemId.equals(other.itemId);
	}

	@Override
	public int hashCode() {
		// Must stay consistent with equals, so both use only itemId, and a null itemId hashes to
		// 0. Changing itemId after an entry is in a HashSet leaves it in the wrong bucket.
		return itemId == null ? 0 : itemId.hashCode();
	}

}
