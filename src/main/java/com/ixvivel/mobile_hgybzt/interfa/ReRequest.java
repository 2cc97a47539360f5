/*
 * Single-method callback that takes a method name string to re-issue a request.
 */
package com.ixvivel.mobile_hgybzt.interfa;

public interface ReRequest {
	public void re_request(String method);
}
