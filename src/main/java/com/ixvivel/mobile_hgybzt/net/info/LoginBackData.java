/*
 * Holds the extra data that login returns: a token and a list of purchase entries, each carrying
 * only a type string.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

/**
 * comments：登录返回的额外信息。
 */
public class LoginBackData {
	public class BuyData {
		public String type;
	}

	public String token;
	public List<BuyData> isBuyData;
}
