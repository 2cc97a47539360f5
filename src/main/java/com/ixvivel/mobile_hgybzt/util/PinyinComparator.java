/*
 * Orders Pickers by sort letter: "@" sorts first, "#" sorts last, equal letters tie, and all other
 * letters compare as strings.
 */
package com.ixvivel.mobile_hgybzt.util;

import com.ixvivel.mobile_hgybzt.bean.Pickers;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Pickers> {

	/**
	 * A null sort letter on o1 throws NullPointerException.
	 */
	public int compare(Pickers o1, Pickers o2) {
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("@")
				|| o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#")
				|| o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}

}
