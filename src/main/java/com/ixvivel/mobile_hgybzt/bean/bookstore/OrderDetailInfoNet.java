/*
 * Wraps one OrderDetailInfo with an error code; data is null unless set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class OrderDetailInfoNet {
    public int errorCode;
    public OrderDetailInfo data;
}
