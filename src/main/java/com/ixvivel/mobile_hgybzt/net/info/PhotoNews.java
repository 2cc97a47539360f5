/*
 * Holds an errorCode and a list of photo-news entries, each with photo and web links, vote name,
 * link and id, a live id, and integer video-source and press-type codes.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.ArrayList;

public class PhotoNews {

	public String errorCode;
	public ArrayList<PhotoNew> photos;

	public static class PhotoNew {
		public String title;
		public String photoUrl;
		public String webUrl;
		public String voteName;
		public String voteUrl;
		public String voteId;
		public String liveId;
		public int videoSource;// 0：新闻，1：内部采集台，2：动网推流，3：腾讯优易
		public int pressType;
	}

}
