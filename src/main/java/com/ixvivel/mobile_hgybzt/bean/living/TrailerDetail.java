/*
 * Preview detail response with an error code and status plus the preview's speaker, content, host
 * user, date, place and title, all as public fields.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 预告Detail的Json对象解析bean
 * 
 */
public class TrailerDetail {

	public int errorCode;
	public int status;
	public String speaker;
	public String mainContent;
	public String userId;
	public String nickName;
	public String headPotraitUrl;
	public String liveDate;
	public String place;
	public String title;
	
}
