/*
 * Holds an error code string and a list of company id and name pairs.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;

public class CompanyEntity {
	public String errorCode;
	public ArrayList<ComPanyEntityInfo> data;

	public static class ComPanyEntityInfo {
		public String companyId;
		public String companyName;
	}
}
