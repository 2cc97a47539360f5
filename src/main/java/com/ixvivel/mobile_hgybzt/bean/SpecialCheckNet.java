/*
 * Groups special checks under the sponsor units that own them. Each SponsorUnit holds its id, name
 * and a list of SpecialCheck entries. This SpecialCheck has the same simple name as
 * SpecialCheckInfo.SpecialCheck but adds unitId and unitName, so imports must pick the intended
 * one.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

public class SpecialCheckNet {
	
	/**
	 * Null until assigned, since it has no initializer.
	 */
	public List<SponsorUnit> sponsorUnits;
	
	public static class SpecialCheck {
		public String unitId;
		public String unitName;
		public String beginCheckDate;
		public String id;
		public String endCheckDate;
		public String projectId;
		public String myVersion;
		public String userID;
		public String responsible;
		public String responsibleId;
		public String specialCheckName;
		public String uploaded;
		@Override
		public String toString() {
			return "SpecialCheck [unitId=" + unitId + ", unitName=" + unitName
					+ ", id=" + id + ", projectId=" + projectId
					+ ", specialCheckName=" + specialCheckName
					+ ", beginCheckDate=" + beginCheckDate + ", endCheckDate="
					+ endCheckDate + ", myVersion=" + myVersion + ", userID="
					+ userID + ", uploaded=" + uploaded + ", responsibleId="
					+ responsibleId + ", responsible=" + responsible + "]";
		}
	}
	/**
	 * Its toString prints the nested list, so the output contains each SpecialCheck's own
	 * toString.
	 */
	public static class SponsorUnit{
		public String id;
		public String unitName;
		public List<SpecialCheck> specialChecks;
		@Override
		public String toString() {
			return "SponsorUnit [id=" + id + ", unitName=" + unitName
					+ ", specialChecks=" + specialChecks + "]";
		}
		
	}
}
