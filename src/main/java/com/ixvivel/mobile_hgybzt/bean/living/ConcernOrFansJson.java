/*
 * Wraps a followed-or-follower list response: an error code plus ConcernOrFans entries, whose list
 * starts empty rather than null.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ConcernOrFans}的Json解析对象
 * 
 */
public class ConcernOrFansJson {

	public int errorCode;

	public List<ConcernOrFans> datas = new ArrayList<ConcernOrFans>();


	@Override
	public String toString() {
		return "ConcernOrFans [errorCode=" + errorCode + ", datas=" + datas
				+ "]";
	}
}
