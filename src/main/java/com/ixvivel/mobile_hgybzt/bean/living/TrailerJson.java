/*
 * Preview list response holding an error code and Trailer entries, whose list starts empty rather
 * than null.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Trailer}的Json解析对象
 * 
 */
public class TrailerJson {

	public int errorCode;

	public List<Trailer> data = new ArrayList<Trailer>();


	@Override
	public String toString() {
		return "TrailerJson [errorCode=" + errorCode + ", data=" + data
				+ "]";
	}

}
