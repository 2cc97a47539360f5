/*
 * Adds to Book a count and an itemType, both starting at 1, plus an int status, a float total
 * amount and an int total count.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.io.Serializable;

/**
 * 订单上的每一项书籍信息
 */
public class OrderBookInfo extends Book implements Serializable {
    public int count = 1;

    public int itemType = 1;
    public int status;
    public float totalAmount;
    public int totalCount;
}
