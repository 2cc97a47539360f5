/*
 * Holds a catalog response: a numeric errorCode and a list of left-menu items.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import com.ixvivel.mobile_hgybzt.bean.LeftMenuItem;

import java.util.List;

public class Catalog {
	public int errorCode;
	public List<LeftMenuItem> catalogs;
}
