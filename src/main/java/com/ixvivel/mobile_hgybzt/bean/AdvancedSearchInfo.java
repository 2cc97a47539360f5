package com.ixvivel.mobile_hgybzt.bean;

/**
 * Indicate the selected info about the advanced search 
 *
 */
public class AdvancedSearchInfo {

	/**
	 * businessCategory = 经营类别 
	 * professionalType = 专业类型
	 * projectType = 项目类型
	 * serviceObject = 服务对象
	 */
	public static String businessCategory = ""; // 经营类别
	/**
	 * These are static, so every screen shares one selection and a new value overwrites it for all
	 * readers; an empty string means nothing is selected.
	 */
	public static String professionalType = ""; // 专业类型
	public static String projectType= ""; // 项目类型
	public static String serviceObject= ""; // 服务对象
	
	
}
