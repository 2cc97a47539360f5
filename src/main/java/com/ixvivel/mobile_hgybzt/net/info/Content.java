/*
 * Holds one content entry, an id and its text, used as the element type of StandardInfos content
 * lists.
 */
package com.ixvivel.mobile_hgybzt.net.info;

public class Content {
	public String Id;
	public String text;
}
