/*
 * Holds one inspection run for a project: when it happened, who ran it, several tallies of
 * standards, an equipped flag, the spot-check details and an upload flag. Because it implements
 * Serializable, a whole record, list included, can be passed or stored through Java serialization.
 * The two constructors take their arguments in different orders, so check parameter positions
 * before calling either.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 标准抽检记录 */
public class StandardInspectionRecord implements Serializable {
	/**
	 * Keep this value fixed. Java serialization compares it on read, and a changed value makes
	 * streams written before the change fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3237840773882448895L;
	private String id = "";// 标准抽检id
	private String projectId = "";// 项目id
	private long checkTime;// 抽检时间
	/**
	 * The five counters are independent ints. Nothing here keeps them consistent with each other
	 * or with the size of spotCheckRecords.
	 */
	private int standardEquipCount;// 标准已配备条数
	private int equipCount;// 标准已更新条数
	private int spotCheckCount;// 已抽检的条数
	private int reviewCount;// 已预审的条数
	private int belowStandardCount;// 不达标的条数
	private String userName;//用户真名
	private int timesCount;//抽检次数
	private int isEquiped;//是否配备
	/**
	 * Starts as an empty ArrayList, but the long constructor and the setter store whatever
	 * reference they get, so the field can become null or be shared with the caller. Serializing
	 * the record also writes this list, so each element must be Serializable, or writeObject
	 * throws NotSerializableException.
	 */
	private List<SpotCheckRecord> spotCheckRecords = new ArrayList<SpotCheckRecord>();// 抽检详情
	private int uploaded;// 是否上传：0，未上传。1，已上传

	public int getTimesCount() {
		return timesCount;
	}

	public void setTimesCount(int timesCount) {
		this.timesCount = timesCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public StandardInspectionRecord() {
		super();
	}

	/**
	 * uploaded is the fourth argument here, placed before the counters. userName, timesCount and
	 * isEquiped keep their defaults (null, 0, 0), and the list stays empty.
	 */
	public StandardInspectionRecord(String id, String projectId, long checkTime, int uploaded, int standardEquipCount, int equipCount, int spotCheckCount, int reviewCount, int belowStandardCount) {
		super();
		this.id = id;
		this.projectId = projectId;
		this.checkTime = checkTime;
		this.uploaded = uploaded;
		this.standardEquipCount = standardEquipCount;
		this.equipCount = equipCount;
		this.spotCheckCount = spotCheckCount;
		this.reviewCount = reviewCount;
		this.belowStandardCount = belowStandardCount;
	}

	/**
	 * Takes all thirteen fields with uploaded last; spotCheckRecords is stored as given, not
	 * copied.
	 */
	public StandardInspectionRecord(String id, String projectId, long checkTime,int standardEquipCount, int equipCount, int spotCheckCount, int reviewCount, int belowStandardCount, String userName,
			int timesCount, int isEquiped, List<SpotCheckRecord> spotCheckRecords, int uploaded) {
		super();
		this.id = id;
		this.projectId = projectId;
		this.checkTime = checkTime;
		this.standardEquipCount = standardEquipCount;
		this.equipCount = equipCount;
		this.spotCheckCount = spotCheckCount;
		this.reviewCount = reviewCount;
		this.belowStandardCount = belowStandardCount;
		this.userName = userName;
		this.timesCount = timesCount;
		this.isEquiped = isEquiped;
		this.spotCheckRecords = spotCheckRecords;
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getStandardEquipCount() {
		return standardEquipCount;
	}

	public void setStandardEquipCount(int standardEquipCount) {
		this.standardEquipCount = standardEquipCount;
	}

	public int getEquipCount() {
		return equipCount;
	}

	public void setEquipCount(int equipCount) {
		this.equipCount = equipCount;
	}

	public int getSpotCheckCount() {
		return spotCheckCount;
	}

	public void setSpotCheckCount(int spotCheckCount) {
		this.spotCheckCount = spotCheckCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getBelowStandardCount() {
		return belowStandardCount;
	}

	public void setBelowStandardCount(int belowStandardCount) {
		this.belowStandardCount = belowStandardCount;
	}

	/**
	 * Returns the live list, so adding to it changes this record directly.
	 */
	public List<SpotCheckRecord> getSpotCheckRecords() {
		return spotCheckRecords;
	}

	public void setSpotCheckRecords(List<SpotCheckRecord> spotCheckRecords) {
		this.spotCheckRecords = spotCheckRecords;
	}

	public int getIsEquiped() {
		return isEquiped;
	}

	public void setIsEquiped(int isEquiped) {
		this.isEquiped = isEquiped;
	}

	@Override
	public String toString() {
		return "StandardInspectionRecord [id=" + id + ", projectId=" + projectId + ", checkTime=" + checkTime + ", standardEquipCount=" + standardEquipCount + ", equipCount=" + equipCount + ", spotCheckCount=" + spotCheckCount + ", reviewCount=" + reviewCount + ", belowStandardCount=" + belowStandardCount + ", userName=" + userName + ", timesCount=" + timesCount + ", isEquiped=" + isEquiped
				+ ", spotCheckRecords=" + spotCheckRecords + ", uploaded=" + uploaded + "]";
	}

	
}
