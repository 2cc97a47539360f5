/*
 * Holds one chapter's name, serial number and the addresses of its content and caption.
 */
package com.ixvivel.mobile_hgybzt.net.info;

public class ChaptersDetails {
	public String chapterName;
	public String serialnumber;
	public String ContentUrl;
	public String CaptionUrl;
}
