/*
 * The constructor sets both fields; nothing in the class reads them, and Gson reads them by
 * reflection.
 */
package com.ixvivel.mobile_hgybzt.net.info;

/**
 * 上传检查记录的分项时，items参数中的一项(经Gson转为Json)。
 */
public class CheckItemJson {
	private String itemId;
	private int itemCategory;

	public CheckItemJson(String itemId, int itemCategory) {
		super();
		this.itemId = itemId;
		this.itemCategory = itemCategory;
	}

}
