/*
 * Order summary holding an id, an int status, allCount, float amount and freight, and its
 * OrderBookInfo items in a list that starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {
    public String orderId;
    public int status;
    public int allCount;
    public float amount;
    public float freight;
    public List<OrderBookInfo> shops = new ArrayList<OrderBookInfo>();
}
