/*
 * Replay response holding an error code and one LiveInfoJson payload, which stays null until it is
 * set.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

/**
 * 录播回放的Json对象解析bean
 * 
 */
public class LocalVideoJson {
	public int errorCode;

	public LiveInfoJson data;

	@Override
	public String toString() {
		return "ConcernOrFans [errorCode=" + errorCode + ", datas=" + data
				+ "]";
	}
}
