/*
 * Carries one chapter or clause of a standard as plain data: identifiers, serial number, name, raw
 * content and caption bytes, and flags for forced status, encryption, position and reply or
 * comment settings. ForcedChapterNet.toB_T_Chapters fills it from network data, and
 * B_T_ChapterComparable sorts instances by the ordered value. Instances can be written with Java
 * serialization because the class implements Serializable.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 标准内的章、条条目封装
 *
 */
public class B_T_Chapter implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized chapters unreadable by this
	 * class.
	 */
	private static final long serialVersionUID = 7840167239798116L;
	private String id = "";
	private String standardId = "";
	private String serialnumber = "";
	private String name = "";
	/**
	 * Content and caption are kept as raw bytes; when filled by toB_T_Chapters they are the
	 * strings encoded with the platform default charset, and both stay null until set.
	 */
	private byte[] content;
	private byte[] caption;
	private String brief;
	private int chapterType = 0;
	private boolean isForced; /* 是否强制性条文 */
	private int encryptState = 0;
	/**
	 * Sort key read by B_T_ChapterComparable; chapters with ordered 2 and 5 sort as 2 then 5 when
	 * sortASC is true.
	 */
	private int ordered = 0;
	
	private String CaptionUrl;
	private String ContentUrl;
	
	/**
	 * Both position flags start false and change only through setFirst and setLast.
	 */
	private boolean isFirst = false;
	private boolean isLast = false;
	
	/**
	 * These start at 1 rather than 0, so a chapter built without calling their setters reports 1
	 * for both.
	 */
	private int isReplay = 1;
	private int isComent = 1;
	
	private int ReplayNum = 0;
	
	public String getCaptionUrl() {
		return CaptionUrl;
	}
	public void setCaptionUrl(String captionUrl) {
		CaptionUrl = captionUrl;
	}
	public String getContentUrl() {
		return ContentUrl;
	}
	public void setContentUrl(String contentUrl) {
		ContentUrl = contentUrl;
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStandardId() {
		return standardId;
	}
	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}
	public String getSerialnumber() {
		return serialnumber;
	}
	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte[] getContent() {
		return content;
	}
	public void setContent(byte[] content) {
		this.content = content;
	}
	public byte[] getCaption() {
		return caption;
	}
	public void setCaption(byte[] caption) {
		this.caption = caption;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public int getChapterType() {
		return chapterType;
	}
	public void setChapterType(int chapterType) {
		this.chapterType = chapterType;
	}
	public boolean isForced() {
		return isForced;
	}
	public void setForced(boolean isForced) {
		this.isForced = isForced;
	}
	public int getEncryptState() {
		return encryptState;
	}
	public void setEncryptState(int encryptState) {
		this.encryptState = encryptState;
	}
	public int getOrdered() {
		return ordered;
	}
	public void setOrdered(int ordered) {
		this.ordered = ordered;
	}
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	public boolean isLast() {
		return isLast;
	}
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}
	

	public int getIsReplay() {
		return isReplay;
	}
	public void setIsReplay(int isReplay) {
		this.isReplay = isReplay;
	}
	public int getIsComent() {
		return isComent;
	}
	public void setIsComent(int isComent) {
		this.isComent = isComent;
	}
	public int getReplayNum() {
		return ReplayNum;
	}

	public void setReplayNum(int replayNum) {
		ReplayNum = replayNum;
	}
	/**
	 * Prints content and caption as byte lists via Arrays.toString, which gives null for an unset
	 * array.
	 */
	@Override
	public String toString() {
		return "B_T_Chapter [id=" + id + ", standardId=" + standardId
				+ ", serialnumber=" + serialnumber + ", name=" + name
				+ ", content=" + Arrays.toString(content) + ", caption="
				+ Arrays.toString(caption) + ", brief=" + brief
				+ ", chapterType=" + chapterType + ", isForced=" + isForced
				+ ", encryptState=" + encryptState + ", ordered=" + ordered
				+ ", CaptionUrl=" + CaptionUrl + ", ContentUrl=" + ContentUrl
				+ ", isFirst=" + isFirst + ", isLast=" + isLast + ", isReplay="
				+ isReplay + ", isComent=" + isComent + ", ReplayNum="
				+ ReplayNum + "]";
	}
	
	
}
