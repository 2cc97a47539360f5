/*
 * Wraps one RecommendBooksInfo with an error code; data is null unless set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class RecommendBooksInfoNet {
    public int errorCode;
    public RecommendBooksInfo data;
}
