/*
 * Holds one feedback entry on a standard or chapter, together with the reply it got, for storage,
 * upload and display. The eight-argument constructor fills identity and text fields, and setters
 * fill the source, parent, reply and label fields afterwards. Several strings start empty and
 * isAnswered starts at 2, so an object built either way begins with no reply.
 */
package com.ixvivel.mobile_hgybzt.bean;

public class StandardFeedback {

	/**
	 * No default, unlike standardId and chapterId, so id is null until set.
	 */
	private String id;// 标准反馈id
	private long feedbackTime;// 操作要条目的时间
	/**
	 * Read and written through getFeedback_type and setFeedback_type, not through accessors named
	 * after the field.
	 */
	private int feedbackType;// 操作类型 1：新增 2：修改 3：删除
	private String standardId = "";// 标准id
	private String chapterId = "";// 章节id
	private String standardDescribe;// 标准本身描述，问题推送的时候需要该字段
	private String feedbackDescribe;// 修改后的描述，问题推送的时候，为了区分是问题还是评论
	private String userName;// 单个问题详情时，需要用到该字段
	private int uploaded;// 是否上传：0，未上传。1，已上传
	/** 是否从网络获取（1:是(*)，0不是）从哪个功能反馈贝优先级从高到底:1-评论;2-留言;3-偶遇;4-反馈;5-纠错;6-建议 */
	private int fromNet;
	/** 父级id */
	private String pid = "";
	/** 问题来源:0-部级;1-地方(省住建厅) */
	private int feedbackTo;
	/** 回复时间 */
	private long answerTime;
	/** 回复内容 */
	private String answerContent = "";
	/** 标准编号 */
	private String standardSerialnumber = "";
	/** 标准名称 */
	private String standardName = "";
	/** 章节编号 */
	private String chapterSerialnumber = "";
	/** 是否已回复:1-已回复;2-未回复 */
	private int isAnswered = 2;
	/** 回复人 */
	private String answerName = "";
	/** 留言人等级名称 */
	private String levelname;
	
	

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Leaves every field at its declared default. standardId, chapterId, pid and the reply and
	 * label strings are empty, the other strings are null, numbers are 0 and isAnswered is 2.
	 */
	public StandardFeedback() {
		super();
	}

	/**
	 * Sets eight fields; pid, feedbackTo, the answer fields, the labels, userName, levelname and
	 * fromNet keep their defaults. The parameter feedback_type is stored in feedbackType. A null
	 * standardId or chapterId replaces the empty-string default.
	 */
	public StandardFeedback(String id, long feedbackTime, int feedback_type, String standardId, String chapterId, String standardDescribe, String feedbackDescribe, int uploaded) {
		super();
		this.id = id;
		this.feedbackTime = feedbackTime;
		this.feedbackType = feedback_type;
		this.standardId = standardId;
		this.chapterId = chapterId;
		this.standardDescribe = standardDescribe;
		this.feedbackDescribe = feedbackDescribe;
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getFeedbackTime() {
		return feedbackTime;
	}

	public void setFeedbackTime(long feedbackTime) {
		this.feedbackTime = feedbackTime;
	}

	public int getFeedback_type() {
		return feedbackType;
	}

	public void setFeedback_type(int feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getStandardDescribe() {
		return standardDescribe;
	}

	public void setStandardDescribe(String standardDescribe) {
		this.standardDescribe = standardDescribe;
	}

	public String getFeedbackDescribe() {
		return feedbackDescribe;
	}

	public void setFeedbackDescribe(String feedbackDescribe) {
		this.feedbackDescribe = feedbackDescribe;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * pid defaults to an empty string, not null, so a check for a parent must test for empty text.
	 */
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getFeedbackTo() {
		return feedbackTo;
	}

	public void setFeedbackTo(int feedbackTo) {
		this.feedbackTo = feedbackTo;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getStandardSerialnumber() {
		return standardSerialnumber;
	}

	public void setStandardSerialnumber(String standardSerialnumber) {
		this.standardSerialnumber = standardSerialnumber;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getChapterSerialnumber() {
		return chapterSerialnumber;
	}

	public void setChapterSerialnumber(String chapterSerialnumber) {
		this.chapterSerialnumber = chapterSerialnumber;
	}

	/**
	 * Returns 2 until a caller sets it, because of the field default. It is an int code, not a
	 * boolean.
	 */
	public int getIsAnswered() {
		return isAnswered;
	}

	public void setIsAnswered(int isAnswered) {
		this.isAnswered = isAnswered;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	@Override
	public String toString() {
		// Prints every field except levelname, roughly in declaration order.
		return "StandardFeedback [id=" + id + ", feedbackTime=" + feedbackTime + ", feedbackType=" + feedbackType + ", standardId=" + standardId + ", chapterId=" + chapterId + ", standardDescribe=" + standardDescribe + ", feedbackDescribe=" + feedbackDescribe + ", userName=" + userName + ", uploaded=" + uploaded + ", fromNet=" + fromNet + ", pid=" + pid + ", feedbackTo=" + feedbackTo + ", answerTime=" + answerTime + ", answerContent=" + answerContent + ", standardSerialnumber=" + standardSerialnumber + ", standardName=" + standardName + ", chapterSerialnumber=" + chapterSerialnumber + ", isAnswered=" + isAnswered + ", answerName=" + answerName + "]";
	}
}
