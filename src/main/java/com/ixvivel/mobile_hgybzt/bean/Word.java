/*
 * Read-only pair of index letter and entry text, with getters only.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 词典中的一个词：desc为词条内容，letter为其索引字母。由词典文件经Gson解析而来。
 */
public class Word {
	private String letter;
	private String desc;

	public String getLetter() {
		return letter;
	}

	public String getDesc() {
		return desc;
	}

}
