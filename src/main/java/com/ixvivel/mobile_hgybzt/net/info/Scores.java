/*
 * Holds a list of scores, each an integer score paired with a standard id.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

public class Scores {
	public List<Score> score;

	public class Score {
		public int score;
		public String standradId;
	}
}
