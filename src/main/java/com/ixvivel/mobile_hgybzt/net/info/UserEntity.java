package com.ixvivel.mobile_hgybzt.net.info;

/**
 * comments：用户基本信息。
 */
public class UserEntity {
	public String errorCode;
	public UserInfo user;

	public static class UserInfo {
		public String displayname;// 显示名称
		public String userType;// ": "用户类型(1前台 2中标APP工程管理员 3中标APP超级管理员 4政府质安APP)",
		/**
		 * balance is a float, so amounts with many decimal places may be rounded.
		 */
		public float balance;// ": "余额",
		public int integral;// ": "积分(没有积分还是0)",
		/**
		 * Status codes are eight-character strings, so compare them as text, not as numbers.
		 */
		public String applaymsg;// ": "认证信息提交状态(10000000：未提交 00000000：已提交未审核 11111111：审核通过 11111110 审核未通过)",
		public String remark;// ": "审核失败的信息（个人信息被打回）",
		public String applyId;
		public int signInteral;
		public String companyName;
		/**
		 * 2 means not signed in, not 0.
		 */
		public int isSign;// ": "是否签到(1、签到；2、未签到)",
		public String imgurl;// "":"头像",
		public String orgrname;// ": "机构名称",
	}
}
