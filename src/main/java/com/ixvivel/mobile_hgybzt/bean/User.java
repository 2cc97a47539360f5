/*
 * Mutable user record. userId, userName and userType have getters and setters, while userNickName
 * and imgUrl have setters only. userType is an int that defaults to 0 when unset.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 本地用户库中的用户。
 */
public class User {
	private String userId;
	private String userName;
	private int userType;
	private String userNickName;
	private String imgUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
