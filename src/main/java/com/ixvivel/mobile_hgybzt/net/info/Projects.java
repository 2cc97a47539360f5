/*
 * Holds a list of engineering projects whose fields are all strings, and toBean copies one entry
 * into the same-named fields of a SearchProjects.ProjectBean.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * 工程项目 。
 */
public class Projects {
	public List<ProjectBean> projects;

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
	}

	/**
	 * Copies the ten string references as they are; the result's pitem stays the empty list its
	 * field initializer creates, and a null bean throws NullPointerException on the first read.
	 */
	public static SearchProjects.ProjectBean toBean(ProjectBean bean) {
		// ProjectBean is a non-static inner class of SearchProjects, so a new SearchProjects
		// instance is made here only to enclose it.
		SearchProjects.ProjectBean projectBean = new SearchProjects().new ProjectBean();
		projectBean.id = bean.id;
		projectBean.parentId = bean.parentId;
		projectBean.projectName = bean.projectName;
		projectBean.projectType = bean.projectType;
		projectBean.constructionUnitsId = bean.constructionUnitsId;
		projectBean.constructionUnitsName = bean.constructionUnitsName;
		projectBean.projectState = bean.projectState;
		projectBean.addTime = bean.addTime;
		projectBean.areaId = bean.areaId;
		projectBean.objid = bean.objid;
		return projectBean;
	}
}
