/*
 * Maps null, empty or the literal text "null" to "" or to "0", returning any other string
 * unchanged.
 */
package com.ixvivel.mobile_hgybzt.util;

public class StringUtil {
	
	public static String getStringNoEmpty(String src){
		return (src == null || src.length() == 0 || "null".equals(src))? "":src;
	}
	
	public static String changeEmptyStringToZero(String src){
		return (src == null || src.length() == 0 || "null".equals(src))? "0":src;
	}
}
