/*
 * Holds a user's follow, fan, log and live counts and a status, all kept as strings, plus an
 * errorCode.
 */
package com.ixvivel.mobile_hgybzt.net.info;

/**
 * comments：用户关注，动态数量。
 */
public class UserLiveEntity {
	public String errorCode;
	public String concernCount;
	public String fansCount;
	public String logcount;
	public String liveCount;
	public String status;
}
