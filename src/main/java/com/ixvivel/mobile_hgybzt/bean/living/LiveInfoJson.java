/*
 * Holds one entry of the live, replay and preview lists as parsed from the server's Json, with
 * nested Host, Lbs and Course objects. Almost every field is read-only through getters. isVaild
 * and ownPermission have setters, so callers can change them after parsing. The outer class, the
 * nested classes and the course's own video list are all Serializable, so an entry can be sent
 * whole in an Intent or Bundle. Any nested type added later must implement Serializable too, or
 * serializing the entry fails.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.io.Serializable;
import java.util.List;

/**
 * 直播、回放、预告列表中一个条目的Json对象。type为1直播、2回放，其它为预告；isCourse为2时是课程，
 * course中带课程信息及其视频列表。ownPermission由客户端按已购视频类别设置，不来自服务器。
 */
public class LiveInfoJson implements Serializable {

	/**
	 * Kept fixed so that a change to the computed class shape does not by itself make earlier
	 * serialized entries unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int liveId;
	private int type;
	private String title;
	private String url;
	private String cover;
	private String playPageUrl;
	private String preLiveId;
	private String chatRoomId;
	private int watchCount;
	private int admireCount;
	private int commentCount;
	private int reserveCounts;
	private int createTime;
	private int timeSpan;
	private String watchTime;
	private String startTimeDesc;
	private int videoSource;
	private int isFree;
	private int isCourse;
	/**
	 * One of only two fields with a setter, so the client can overwrite the value it received.
	 */
	private int isVaild;
	private int courseId;
	/**
	 * Absent from the parsed Json, so it keeps the default false until setOwnPermission is called.
	 */
	private boolean ownPermission;
	private Host host;
	private Lbs lbs;
	private Course course;

	/**
	 * Unlike the private fields above, these public fields are read and written directly and have
	 * no getters.
	 */
	public String speaker;
	public String content;
	public String focus;
	public String detailUrl;
	public int needCode;
	public int canWatch;
	public int status;

	public int getId() {
		return id;
	}

	public int getLiveId() {
		return liveId;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getCover() {
		return cover;
	}

	public String getPlayPageUrl() {
		return playPageUrl;
	}

	public String getPreLiveId() {
		return preLiveId;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public int getWatchCount() {
		return watchCount;
	}

	public int getAdmireCount() {
		return admireCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getReserveCounts() {
		return reserveCounts;
	}

	public int getCreateTime() {
		return createTime;
	}

	public int getTimeSpan() {
		return timeSpan;
	}

	public String getWatchTime() {
		return watchTime;
	}

	public String getStartTimeDesc() {
		return startTimeDesc;
	}

	public int getVideoSource() {
		return videoSource;
	}

	public int getIsFree() {
		return isFree;
	}

	public int getIsCourse() {
		return isCourse;
	}

	public int getIsVaild() {
		return isVaild;
	}

	/**
	 * Replaces the parsed value for this entry only; the course's videoList entries keep their own
	 * values.
	 */
	public void setIsVaild(int isVaild) {
		this.isVaild = isVaild;
	}

	public int getCourseId() {
		return courseId;
	}

	public boolean isOwnPermission() {
		return ownPermission;
	}

	/**
	 * Must be called after parsing, and again after any re-parse, because parsing never fills this
	 * field.
	 */
	public void setOwnPermission(boolean ownPermission) {
		this.ownPermission = ownPermission;
	}

	public Host getHost() {
		return host;
	}

	public Lbs getLbs() {
		return lbs;
	}

	public Course getCourse() {
		return course;
	}

	/**
	 * The anchor; status is whether the current user follows the anchor.
	 */
	public static class Host implements Serializable {

		private static final long serialVersionUID = 1L;

		private String uid;
		private String username;
		private String avatar;
		private String signature;
		private int status;
		private int fansCount;
		private int concernCount;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getSignature() {
			return signature;
		}

		public int getStatus() {
			return status;
		}

		public int getFansCount() {
			return fansCount;
		}

		public int getConcernCount() {
			return concernCount;
		}
	}

	/**
	 * Where the live is broadcast from.
	 */
	public static class Lbs implements Serializable {

		private static final long serialVersionUID = 1L;

		private String address;

		public String getAddress() {
			return address;
		}
	}

	/**
	 * The course an item belongs to; videoQuantity is the number of videos as a decimal string,
	 * isLike 1 while the user may still like it and 0 once liked (as LocalLiveActivity reads it).
	 */
	public static class Course implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private int admireCount;
		private int watchCount;
		private int isLike;
		private String summarize;
		private String updateTime;
		/**
		 * Held as a string, not a number; parse it before doing arithmetic, since Integer.parseInt
		 * throws on an empty or non-numeric value.
		 */
		private String videoQuantity;
		/**
		 * Elements have the outer type, so each video carries all the LiveInfoJson fields,
		 * including its own isVaild and ownPermission.
		 */
		private List<LiveInfoJson> videoList;

		public int getId() {
			return id;
		}

		public int getAdmireCount() {
			return admireCount;
		}

		public int getWatchCount() {
			return watchCount;
		}

		public int getIsLike() {
			return isLike;
		}

		public String getSummarize() {
			return summarize;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public String getVideoQuantity() {
			return videoQuantity;
		}

		/**
		 * Returns the parsed list itself, which is null when the Json has no videoList.
		 */
		public List<LiveInfoJson> getVideoList() {
			return videoList;
		}
	}

}
