/*
 * Replay list response holding an error code and ReplayLiveInfoJson entries, whose list starts
 * empty rather than null.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.ArrayList;
import java.util.List;

public class ReplayLiveJson {
	public int errorCode;

	public List<ReplayLiveInfoJson> data = new ArrayList<ReplayLiveInfoJson>();
	
	@Override
	public String toString() {
		return "ConcernOrFans [errorCode=" + errorCode + ", datas=" + data
				+ "]";
	}

}
