/*
 * Holds a list of comments, each with display name, text, date and an integer score.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * 评论 。
 */
public class Comments {
	public List<Comment> comments;

	public class Comment {
		public String DisplayName;
		public String content;
		public String date;
		public int score;

	}
}
