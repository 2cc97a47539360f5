/*
 * Holds fixed lookup tables of numeric ids and display names. They are filled once by a static
 * initializer when the class loads and exposed as public mutable static lists. Each list keeps
 * insertion order, which is not sorted by id: in type_standard_category, 12 and 13 come before 10.
 */
package com.ixvivel.mobile_hgybzt.util;

import java.util.ArrayList;
import java.util.List;

public class Dictionary {

	public static List<Type> type_pro = new ArrayList<>();
	public static List<Type> type_hierarchy = new ArrayList<>();
	public static List<Type> type_service_pbj = new ArrayList<>();
	public static List<Type> type_standard_category = new ArrayList<>();// 标准分类

	static {
		// Only the first entry of each list passes a parent_id, 0 to 3 across the four lists. The
		// two-argument constructor leaves the rest at int's default of 0, so every type_pro entry,
		// and each later entry of the other lists, has parent_id 0.
		type_pro.add(new Type(1, "房屋建筑", 0));
		type_pro.add(new Type(2, "市政公用"));
		type_pro.add(new Type(3, "轨道交通"));
		type_pro.add(new Type(4, "其   他"));
		// Ids are unique within each list but repeat across lists: 0, 1 and 2 appear in three of
		// them. An id only identifies an entry together with its list.
		type_hierarchy.add(new Type(-1, "全   部", 1));
		type_hierarchy.add(new Type(0, "国   标"));
		type_hierarchy.add(new Type(1, "行业标准"));
		type_hierarchy.add(new Type(2, "地方标准"));
		type_hierarchy.add(new Type(100, "其   他"));
		type_service_pbj.add(new Type(-1, "建设单位", 2));
		type_service_pbj.add(new Type(0, "勘察单位"));
		type_service_pbj.add(new Type(1, "施工安全"));
		type_service_pbj.add(new Type(2, "设   计"));
		type_service_pbj.add(new Type(3, "产   品"));
		type_service_pbj.add(new Type(4, "检   测"));
		type_service_pbj.add(new Type(5, "勘   察"));
		type_service_pbj.add(new Type(6, "测   量"));
		type_service_pbj.add(new Type(7, "资   料"));
		type_service_pbj.add(new Type(8, "其   他"));

		type_standard_category.add(new Type(-1, "全   部", 3));
		type_standard_category.add(new Type(0, "土   建"));
		type_standard_category.add(new Type(1, "给排水"));
		type_standard_category.add(new Type(2, "暖   通"));
		type_standard_category.add(new Type(3, "电   气 "));
		type_standard_category.add(new Type(4, "智   能"));
		type_standard_category.add(new Type(5, "节   能"));
		type_standard_category.add(new Type(6, "电   梯"));
		type_standard_category.add(new Type(7, "道   路"));
		type_standard_category.add(new Type(8, "桥   梁"));
		type_standard_category.add(new Type(9, "燃   气"));
		type_standard_category.add(new Type(12, "园   林"));
		type_standard_category.add(new Type(13, "环   卫"));
		type_standard_category.add(new Type(10, "供热（冷）"));
		type_standard_category.add(new Type(100, "模   板"));
		type_standard_category.add(new Type(101, "安  装"));
		type_standard_category.add(new Type(129, "爆破与拆除"));
		type_standard_category.add(new Type(103, "脚手架"));
		type_standard_category.add(new Type(105, "基坑支护"));
		type_standard_category.add(new Type(106, "机械设备"));
		type_standard_category.add(new Type(107, "施工用电"));
		type_standard_category.add(new Type(108, "高处作业"));
		type_standard_category.add(new Type(111, "安全防护"));
		type_standard_category.add(new Type(14, "其  他"));
	}

	/**
	 * One table entry. Its fields are package-private, so code in this package can read them
	 * without the getters.
	 */
	public static class Type {
		int parent_id;
		int id;
		String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Type(int id, String name, int parent_id) {
			this.parent_id = parent_id;
			this.id = id;
			this.name = name;
		}

		public Type(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public Type() {
			super();
		}

		public int getParent_id() {
			return parent_id;
		}

		public void setParent_id(int parent_id) {
			this.parent_id = parent_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
