/*
 * Holds a softwares list, null until assigned, of app entries with name, description and URLs.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;

public class MyAPPlocationInfos {
	public ArrayList<APPlocationInfo> softwares;

	/**
	 * Static nested, so entries are built without an outer instance; every field starts as an
	 * empty string.
	 */
	public static class APPlocationInfo {
		public String id = "";
		public String iconUrl = "";
		public String name = "";
		public String description = "";
		public String downUrl = "";
		public String detailUrl = "";

		@Override
		public String toString() {
			return "APPlocationInfo [id=" + id + ", iconUrl=" + iconUrl
					+ ", name=" + name + ", description=" + description
					+ ", downUrl=" + downUrl + ", detailUrl=" + detailUrl + "]";
		}

	}
}
