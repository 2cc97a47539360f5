/*
 * Wraps one BookDetailInfo under productInfo with an error code; productInfo is null unless set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class BookDetailInfoNet {
    public int errorCode;
    public BookDetailInfo productInfo;
}
