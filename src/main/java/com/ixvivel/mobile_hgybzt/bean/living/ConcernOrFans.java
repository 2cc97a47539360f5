/*
 * Holds one followed-user or follower entry with id, avatar URL, nickname, signature and an int
 * status, and toString lists every field.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 关注/粉丝对象bean
 *
 */
public class ConcernOrFans {
	public String userId;
	public String imageUrl;
	public String nickName;
	public String signature;
	public int status;

	@Override
	public String toString() {
		return "ConcernOrFans [userId=" + userId + ", imageUrl=" + imageUrl
				+ ", nickName=" + nickName + ", signature=" + signature
				+ ", status=" + status + "]";
	}
}
