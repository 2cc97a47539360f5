/*
 * Orders chapters by ordered value, ascending or descending per a static sortASC flag shared by
 * all instances.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.Comparator;

public class B_T_ChapterComparable implements Comparator<B_T_Chapter> {
	/**
	 * 排序标识，true：升序排序，false：降序排序
	 */
	public static boolean sortASC=true;
	
	
	int result = 0;
	@Override
	public int compare(B_T_Chapter lhs, B_T_Chapter rhs) {
		if (sortASC) {
			result = Integer.valueOf(lhs.getOrdered()).compareTo(Integer.valueOf(rhs.getOrdered()));
		} else {
			// Negating flips the sign: ordered 2 versus 5 gives -1, which becomes 1.
			result = -Integer.valueOf(lhs.getOrdered()).compareTo(Integer.valueOf(rhs.getOrdered()));
		}
		return result;
	}

}
