/*
 * Holds a project-search response: a private errorCode and a list of project beans, each with its
 * own string fields plus a list of child projects carrying the same fields.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程项目 。
 */
public class SearchProjects {
	public List<ProjectBean> data;
	private String errorCode;

	/**
	 * Non-static inner class, so creating one needs a SearchProjects instance, as Projects.toBean
	 * does.
	 */
	public class ProjectBean {
		public String id;// ": "项目id",
		public String parentId;// ": "父id(为空就是顶级工程)",
		public String projectName;// ": "项目名称",
		public String projectType;// ": "项目类型（预留）",
		public String constructionUnitsId;// ": " 施工单位id（预留）",
		public String constructionUnitsName;// ": " 施工单位name（预留）",
		public String projectState;// ": "项目状态（预留，1为启用状态，0为删除或失效）",
		public String addTime;// ": "添加时间（预留）",
		public String areaId;// ": "地区id（预留）",
		public String objid;// ": "同步的目标id（预留）"
		/**
		 * Starts as an empty list, so a bean built in code has a non-null child list until
		 * something replaces it.
		 */
		public List<ProjectBeanChild> pitem = new ArrayList<ProjectBeanChild>();

		/**
		 * Also a non-static inner class, so each child needs an enclosing ProjectBean instance to
		 * be created.
		 */
		public class ProjectBeanChild {
			public String id;// ": "项目id",
			public String parentId;// ": "父id(为空就是顶级工程)",
			public String projectName;// ": "项目名称",
			public String projectType;// ": "项目类型（预留）",
			public String constructionUnitsId;// ": " 施工单位id（预留）",
			public String constructionUnitsName;// ": " 施工单位name（预留）",
			public String projectState;// ": "项目状态（预留，1为启用状态，0为删除或失效）",
			public String addTime;// ": "添加时间（预留）",
			public String areaId;// ": "地区id（预留）",
			public String objid;// ": "同步的目标id（预留）"
		}
	}

}
