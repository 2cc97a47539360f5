/*
 * Plain data holder for one download task record. It holds id and parent id, the standard's id,
 * serial number and name, the user, the URL and storage path, a byte range, progress, finish
 * state, time, and two list display flags. The constructors fill different subsets; any field a
 * constructor leaves out keeps Java's default of 0, null or false. It has no logic beyond
 * accessors and toString.
 */
package com.ixvivel.mobile_hgybzt.net.download;

public class Download {
	private long id;// 唯一标识
	private long pid;// 父菜单目录唯一标识
	private String standardId;// 下载标准id
	private String standardSerialnumber;// 下载标准规范性文件号
	private String name;// 下载标准名称
	private String userName;// 登录者的名字
	private String url;// 下载标准下载链接
	private String path;// 下载标准储存路径
	/**
	 * startPos and endPos have getters and setters but no other use in this class.
	 */
	private int startPos;
	private int endPos;

	/**
	 * Sizes are ints, so values are limited to 2,147,483,647 bytes.
	 */
	private int completedSize;// 已经下载大小
	private int size;// 总大小
	private int finish;// 是否该下载完成
	private long time;// 任务下载时间
	private boolean isSelected = false;// 是否被选中
	private boolean isShow = false;// 该Item是否可见

	/**
	 * Leaves name, userName, finish and time at their defaults.
	 */
	public Download(long id, long pid, String standardId, String standardSerialnumber, String url, String path,
			int startPos, int endPos, int completedSize, int size) {
		super();
		this.id = id;
		this.pid = pid;
		this.standardId = standardId;
		this.standardSerialnumber = standardSerialnumber;
		this.url = url;
		this.path = path;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completedSize = completedSize;
		this.size = size;
	}

	/**
	 * Fills every field except userName.
	 */
	public Download(long id, long pid, String standardId, String standardSerialnumber, String name, String url,
			String path, int startPos, int endPos, int completedSize, int size, int finish, long time,
			boolean isSelected, boolean isShow) {
		super();
		this.id = id;
		this.pid = pid;
		this.standardId = standardId;
		this.standardSerialnumber = standardSerialnumber;
		this.name = name;
		this.url = url;
		this.path = path;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completedSize = completedSize;
		this.size = size;
		this.finish = finish;
		this.time = time;
		this.isSelected = isSelected;
		this.isShow = isShow;
	}

	/**
	 * The only constructor that fills every field, userName included.
	 */
	public Download(long id, long pid, String standardId, String standardSerialnumber, String name, String userName,
			String url, String path, int startPos, int endPos, int completedSize, int size, int finish, long time,
			boolean isSelected, boolean isShow) {
		super();
		this.id = id;
		this.pid = pid;
		this.standardId = standardId;
		this.standardSerialnumber = standardSerialnumber;
		this.name = name;
		this.userName = userName;
		this.url = url;
		this.path = path;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completedSize = completedSize;
		this.size = size;
		this.finish = finish;
		this.time = time;
		this.isSelected = isSelected;
		this.isShow = isShow;
	}

	/**
	 * Only id, standardId, name and url are set; pid stays 0 and path stays null.
	 */
	public Download(long id, String standardId, String name, String url) {
		super();
		this.id = id;
		this.standardId = standardId;
		this.name = name;
		this.url = url;
	}

	/**
	 * Note the argument order: here name comes before standardSerialnumber, unlike the other
	 * constructors; id stays 0.
	 */
	public Download(String standardId, String name, String standardSerialnumber, String url) {
		super();
		this.standardId = standardId;
		this.name = name;
		this.standardSerialnumber = standardSerialnumber;
		this.url = url;
	}

	/**
	 * For callers that fill the record through setters.
	 */
	public Download() {
		super();
	}

	public String getStandardSerialnumber() {
		return standardSerialnumber;
	}

	public void setStandardSerialnumber(String standardSerialnumber) {
		this.standardSerialnumber = standardSerialnumber;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCompletedSize() {
		return completedSize;
	}

	public void setCompletedSize(int completedSize) {
		this.completedSize = completedSize;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean show) {
		this.isShow = show;
	}

	/**
	 * The text leaves out userName; all other fields appear in declaration order.
	 */
	@Override
	public String toString() {
		return "Download [id=" + id + ", pid=" + pid + ", standardId=" + standardId + ", standardSerialnumber="
				+ standardSerialnumber + ", name=" + name + ", url=" + url + ", path=" + path + ", startPos="
				+ startPos + ", endPos=" + endPos + ", completedSize=" + completedSize + ", size=" + size + ", finish="
				+ finish + ", time=" + time + ", isSelected=" + isSelected + ", isShow=" + isShow + "]";
	}

}
