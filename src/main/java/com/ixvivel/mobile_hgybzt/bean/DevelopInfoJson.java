/*
 * Holds an error code, an app name and two lists of company contacts. The outer fields have
 * getters only, while CompanyInfo entries can be filled through setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

/**
 * 开发单位、技术支持信息的Json对象。errorCode为1时有数据，2表示应用系统维护中。
 */
public class DevelopInfoJson {
	private int errorCode;
	private String appName;
	/**
	 * Both lists stay null when never assigned, so callers should check before iterating.
	 */
	private List<CompanyInfo> developmentUnits;
	private List<CompanyInfo> technicalSupports;

	public int getErrorCode() {
		return errorCode;
	}

	public String getAppName() {
		return appName;
	}

	public List<CompanyInfo> getDevelopmentUnits() {
		return developmentUnits;
	}

	public List<CompanyInfo> getTechnicalSupports() {
		return technicalSupports;
	}

	/**
	 * Not static: the local store builds one through an outer DevelopInfoJson instance.
	 */
	public class CompanyInfo {
		/**
		 * All three contact fields are plain nullable strings with no format check on telephone or
		 * address.
		 */
		private String companyName;
		private String telephone;
		private String address;

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

}
