/*
 * Wraps a public list of project entries whose fields have getters only.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 工程位置列表的Json对象，用于在地图上标出工程。
 */
public class ProjectBeanArray {
	public List<ProjectBean> data;

	/**
	 * One project; latitude and longitude come as decimal strings.
	 */
	public static class ProjectBean {
		private String id;
		private String name;
		private String state;
		/**
		 * Latitude and longitude are strings, so they must be parsed, for example with
		 * Double.parseDouble, before a map position can be built; null or malformed text throws.
		 */
		private String latitude;
		private String longitude;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getState() {
			return state;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}

}
