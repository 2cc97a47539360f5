/*
 * Holds an errorCode, a key list and a list of standards, each with id, number, name and a list of
 * Content entries.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

public class StandardInfos {

	public String errorCode;
	public String[] keylist;
	public ArrayList<StandardInfo> data;

	public static class StandardInfo {
		public String StandardId;
		public String StandardNumber;
		public String StandardName;
		public ArrayList<Content> Content;
	}
}
