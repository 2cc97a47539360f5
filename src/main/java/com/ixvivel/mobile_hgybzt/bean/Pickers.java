/*
 * Read-only pair of display text and sort letter, with getters only.
 */
package com.ixvivel.mobile_hgybzt.bean;

/**
 * 地区选择列表中的一项：显示内容及其拼音首字母("@"排最前，"#"排最后)。
 */
public class Pickers {
	private String showConetnt;
	private String sortLetter;

	public String getShowConetnt() {
		return showConetnt;
	}

	public String getSortLetter() {
		return sortLetter;
	}

}
