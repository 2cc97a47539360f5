/*
 * An error code, a float freight, an OrderBookInfo list that starts empty, and a ReceiptAddress
 * that is null unless set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmInfoNet {
    public int errorCode;
    public float freight;
    public List<OrderBookInfo> data = new ArrayList<OrderBookInfo>();
    public ReceiptAddress receiptAddress;
}
