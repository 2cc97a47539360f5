/*
 * Mutable search-word record tied to a user. isLocal and type are int codes that default to 0 when
 * unset, so an entry counts as a user search word until isLocal is set to 1.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 搜索关键词记录。isLocal为0表示用户搜索过的词，1表示服务器热词。
 */
public class KeyWord {
	private String id;
	private String userName;
	private String word;
	private int isLocal;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
