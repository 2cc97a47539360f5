/*
 * Wraps a list of special-check headers, each with dates, project, version, user, responsible
 * person, name and upload state, all held as strings.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

public class SpecialCheckInfo {
	/**
	 * Null until assigned, since it has no initializer.
	 */
	public List<SpecialCheck> specialChecks;

	@Override
	public String toString() {
		return "SpecialCheckInfo [specialChecks=" + specialChecks + "]";
	}

	public static class SpecialCheck {
		public String beginCheckDate;
		public String id;
		public String endCheckDate;
		public String projectId;
		public String myVersion;
		public String userID;
		public String responsible;
		public String responsibleId;
		public String specialCheckName;
		/**
		 * Held as a String here, unlike the int upload fields in the other beans.
		 */
		public String uploaded;
		@Override
		public String toString() {
			return "SpecialCheck [id=" + id + ", projectId=" + projectId
					+ ", specialCheckName=" + specialCheckName
					+ ", beginCheckDate=" + beginCheckDate + ", endCheckDate="
					+ endCheckDate + ", myVersion=" + myVersion + ", userID="
					+ userID + ", uploaded=" + uploaded + ", responsibleId="
					+ responsibleId + ", responsible=" + responsible + "]";
		}
	}
}
