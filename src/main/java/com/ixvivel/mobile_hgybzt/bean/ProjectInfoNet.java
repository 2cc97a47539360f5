/*
 * Models a response carrying an error code, one project detail and a list of name/value pairs.
 * Each ProjectDetail holds its child details in pitem, so details nest to any depth.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoNet {
	public int errorCode;
	public ProjectDetail info;
	public List<ProjectInfo> data=new ArrayList<ProjectInfoNet.ProjectInfo>();

	/**
	 * This is a non-static inner class, so creating one in code requires an enclosing
	 * ProjectInfoNet instance.
	 */
	public class ProjectDetail {
		public String projectType;
		public String addTime;
		public String id;
		public String projectName;
		public int areaId;
		public int objid;
		public String parentId;
		public String constructionUnitsId;
		public String constructionUnitsName;
		public int projectState;
		
		/**
		 * Starts as an empty list, so iterating child details is safe even when none were filled
		 * in.
		 */
		public List<ProjectDetail> pitem=new ArrayList<ProjectDetail>();
		
	}

	public class ProjectInfo {
		public String name;
		public String value;
	}
}
