/*
 * Holds a certificate response: error code, type and a list of label and value pairs; data stays
 * null until assigned.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资质证书返回bean
 */
public class InfoNet {
	public String errorCode;
	public ArrayList<CertificateInfo> data;
	public int type;

	public class CertificateInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public String lblName;
		public String lblValue;
	}
}
