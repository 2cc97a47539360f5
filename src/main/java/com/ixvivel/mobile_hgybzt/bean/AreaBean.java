/*
 * Pairs a Type string with a list of AreaInfo entries that starts empty, and prints both in
 * toString.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class AreaBean {
	public String Type = "";
	public List<AreaInfo> area = new ArrayList<AreaInfo>();

	@Override
	public String toString() {
		return "RgAreaBean [Type=" + Type + ", area=" + area + "]";

		
	}
	
	
	
	
}
