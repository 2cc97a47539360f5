/*
 * Holds groups of standards with selection flags; errorCode starts at -1 and stays so until a
 * response sets it.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义包
 *
 */
public class CustomizeGroup {
	public int errorCode = -1;
	public List<Group> groups = new ArrayList<CustomizeGroup.Group>();

	@Override
	public String toString() {
		return "CustomizeGroup [errorCode=" + errorCode + ", groups=" + groups
				+ "]";
	}

	/**
	 * Group and Standard are inner non-static classes, so instances need an enclosing
	 * CustomizeGroup.
	 */
	public class Group {
		public String groupId;
		public String groupName;
		public boolean isSelected = false;
		public List<Standard> standards = new ArrayList<Standard>();
	}

	public class Standard {
		public String standardId;
		public int standardType;
		public String standardName;
		public String standardSerialnumber;
		public boolean isSelected;
	}
}
