/*
 * Holds one history entry with selection and display flags, a count starting at 1, and string
 * fields about a standard, user and area.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 
 * 历史记录实体类
 *
 */
public class HistoryRecordEntity {

	/**
	 * 记录历史记录数据类型的请求参数
	 */
	public String dataMode = "1";
	public int is_all = 0;
	/**
	 * 是否选中，true选中，false未选中
	 */
	public boolean isSelected = false;
	public boolean isShow = false;
	/**
	 * 历史记录的条数
	 */
	public int count = 1;
	public String standard_id;
	public String standard_level;
	public String serialnumber;
	public String date;
	public String user_name;
	public String area_id;
	public String name;
	public String type;

}
