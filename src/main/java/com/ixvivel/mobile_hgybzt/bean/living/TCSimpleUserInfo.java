/*
 * The constructor fills all three fields; they are public, so callers read them directly and can
 * also reassign them.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 直播间观众头像列表中的一个观众。
 */
public class TCSimpleUserInfo {
	public String userId;
	public String nickname;
	public String faceUrl;

	public TCSimpleUserInfo(String userId, String nickname, String faceUrl) {
		this.userId = userId;
		this.nickname = nickname;
		this.faceUrl = faceUrl;
	}

}
