/*
 * Banner response holding an error code and a list of image-URL and web-URL pairs, which is empty
 * rather than null by default.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

import java.util.ArrayList;
import java.util.List;

public class LiveListBannerNet {
	
	public List<LiveBanner> data = new ArrayList<LiveListBannerNet.LiveBanner>();
	
	public int errorCode;
	
	public static class LiveBanner{
		public String imgUrl;
		public String webUrl;
	}
}
