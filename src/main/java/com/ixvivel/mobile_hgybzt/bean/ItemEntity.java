/*
 * Recursive tree node whose fields are public and also exposed through getters; entities may be
 * null for a leaf.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分项汇总中的一个节点：entityId为分项id，_id为检查记录中该分项的行id，entities为其下级分项，
 * category为0质量分项、1安全分项。经Intent传递，并以Json存入Preferences。
 */
public class ItemEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String entityId;
	public String _id;
	public String name;
	public int category;
	public List<ItemEntity> entities;

	public String getEntityId() {
		return entityId;
	}

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public List<ItemEntity> getEntities() {
		return entities;
	}

}
