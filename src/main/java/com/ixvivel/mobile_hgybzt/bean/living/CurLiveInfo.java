/*
 * Holds one live session as class-wide static state. A list screen writes fields through the
 * static setters before opening a player, and the player reads them back, so the last writer wins.
 * Nothing is reset between sessions, so a value left from an earlier session stays visible unless
 * it is overwritten.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 当前直播/回放的信息。列表页在打开直播、回放页之前把所选条目的数据写到这里，播放页再从这里读取。
 * 全部为静态成员，同一时刻只保存一个直播。
 */
public class CurLiveInfo {

	/**
	 * These five are public fields read and written directly, without the accessors the private
	 * fields below use.
	 */
	public static String speaker;
	public static String focus;
	/**
	 * needCode and canWatch are int flags that stay 0 until written.
	 */
	public static int needCode;
	public static int canWatch;
	public static String detailUrl;

	/**
	 * Private statics reached only through the static accessors. Every member is static, so all
	 * callers share the same values whether or not an instance exists.
	 */
	private static int liveId;
	private static int liveType;
	private static String title;
	private static String playUrl;
	private static String playPageUrl;
	private static String pushUrl;
	private static String coverurl;
	/**
	 * videoSource, isFree, isCourse and status are int codes that default to 0 until first set.
	 */
	private static int videoSource;
	private static int isFree;
	private static int isCourse;
	private static String chatRoomId;
	private static String hostID;
	private static String hostName;
	private static String hostAvator;
	private static String signature;
	private static int status;
	/**
	 * The counters are plain ints; their setters store whatever is passed, with no range check.
	 */
	private static int fansCount;
	private static int concernCount;
	private static String address;
	private static int members;
	private static int admires;
	private static int timeSpan;
	private static int commentCount;

	public static int getLiveId() {
		return liveId;
	}

	/**
	 * The setters are unsynchronized static writes. A value set on one thread is not guaranteed to
	 * be visible on another without some other ordering, so the writes and reads are meant to
	 * happen on one thread.
	 */
	public static void setLiveId(int liveId) {
		CurLiveInfo.liveId = liveId;
	}

	public static int getLiveType() {
		return liveType;
	}

	public static void setLiveType(int liveType) {
		CurLiveInfo.liveType = liveType;
	}

	public static String getTitle() {
		return title;
	}

	public static void setTitle(String title) {
		CurLiveInfo.title = title;
	}

	public static String getPlayUrl() {
		return playUrl;
	}

	/**
	 * playUrl, playPageUrl and pushUrl are separate strings. Each stays null until set and keeps
	 * an earlier session's value if a later session does not set it.
	 */
	public static void setPlayUrl(String playUrl) {
		CurLiveInfo.playUrl = playUrl;
	}

	public static String getPlayPageUrl() {
		return playPageUrl;
	}

	public static void setPlayPageUrl(String playPageUrl) {
		CurLiveInfo.playPageUrl = playPageUrl;
	}

	public static String getPushUrl() {
		return pushUrl;
	}

	public static void setPushUrl(String pushUrl) {
		CurLiveInfo.pushUrl = pushUrl;
	}

	public static String getCoverurl() {
		return coverurl;
	}

	public static void setCoverurl(String coverurl) {
		CurLiveInfo.coverurl = coverurl;
	}

	public static int getVideoSource() {
		return videoSource;
	}

	public static void setVideoSource(int videoSource) {
		CurLiveInfo.videoSource = videoSource;
	}

	public static int getIsFree() {
		return isFree;
	}

	public static void setIsFree(int isFree) {
		CurLiveInfo.isFree = isFree;
	}

	public static int getIsCourse() {
		return isCourse;
	}

	public static void setIsCourse(int isCourse) {
		CurLiveInfo.isCourse = isCourse;
	}

	public static String getChatRoomId() {
		return chatRoomId;
	}

	public static void setChatRoomId(String chatRoomId) {
		CurLiveInfo.chatRoomId = chatRoomId;
	}

	public static String getHostID() {
		return hostID;
	}

	public static void setHostID(String hostID) {
		CurLiveInfo.hostID = hostID;
	}

	public static String getHostName() {
		return hostName;
	}

	public static void setHostName(String hostName) {
		CurLiveInfo.hostName = hostName;
	}

	public static String getHostAvator() {
		return hostAvator;
	}

	public static void setHostAvator(String hostAvator) {
		CurLiveInfo.hostAvator = hostAvator;
	}

	public static String getSignature() {
		return signature;
	}

	public static void setSignature(String signature) {
		CurLiveInfo.signature = signature;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		CurLiveInfo.status = status;
	}

	public static int getFansCount() {
		return fansCount;
	}

	public static void setFansCount(int fansCount) {
		CurLiveInfo.fansCount = fansCount;
	}

	public static int getConcernCount() {
		return concernCount;
	}

	public static void setConcernCount(int concernCount) {
		CurLiveInfo.concernCount = concernCount;
	}

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		CurLiveInfo.address = address;
	}

	public static int getMembers() {
		return members;
	}

	public static void setMembers(int members) {
		CurLiveInfo.members = members;
	}

	public static int getAdmires() {
		return admires;
	}

	public static void setAdmires(int admires) {
		CurLiveInfo.admires = admires;
	}

	public static int getTimeSpan() {
		return timeSpan;
	}

	public static void setTimeSpan(int timeSpan) {
		CurLiveInfo.timeSpan = timeSpan;
	}

	public static int getCommentCount() {
		return commentCount;
	}

	public static void setCommentCount(int commentCount) {
		CurLiveInfo.commentCount = commentCount;
	}

}
