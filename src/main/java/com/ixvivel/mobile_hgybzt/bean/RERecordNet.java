/*
 * Models a response holding an error code and a list of records, each with a balance, a date, a
 * name, an integral value and a type code.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class RERecordNet {
	public int errorCode;
	public List<RecordInfo> data=new ArrayList<RERecordNet.RecordInfo>();
	
	public class RecordInfo {
		public float balance;
		public String date;
		public String name;
		public int integral;
		public int type;
	}
}
