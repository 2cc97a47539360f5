/*
 * Stores the current user's basic profile in static fields: unique id, avatar, name, signature,
 * follow and follower counts, and a permission status. Every field and accessor is static, so a
 * value set anywhere is seen everywhere in the process, and instances carry no state of their own.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 用户基本信息的存储
 * 
 */
public class MemberInfo {
	/**
	 * Instances hold nothing; all access goes through the static methods.
	 */
	public MemberInfo() {
	}

	private static String memberUid;// 用户唯一标示
	private static String avatar;// 头像
	private static String username;// 名称
	private static String signature;// 签名
	/**
	 * The counts and status read 0 and the strings read null until a setter runs.
	 */
	private static int concernCount;// 关注数量
	private static int fansCount;// 粉丝数量
	private static int status;// 用户权限状态

	public static String getMemberUid() {
		return memberUid;
	}

	public static void setMemberUid(String memberUid) {
		MemberInfo.memberUid = memberUid;
	}

	public static String getAvatar() {
		return avatar;
	}

	public static void setAvatar(String avatar) {
		MemberInfo.avatar = avatar;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		MemberInfo.username = username;
	}

	public static String getSignature() {
		return signature;
	}

	public static void setSignature(String signature) {
		MemberInfo.signature = signature;
	}

	public static int getConcernCount() {
		return concernCount;
	}

	public static void setConcernCount(int concernCount) {
		MemberInfo.concernCount = concernCount;
	}

	public static int getFansCount() {
		return fansCount;
	}

	public static void setFansCount(int fansCount) {
		MemberInfo.fansCount = fansCount;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		MemberInfo.status = status;
	}
}
