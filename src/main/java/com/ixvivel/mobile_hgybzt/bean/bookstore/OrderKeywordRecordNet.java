/*
 * Pairs an error code with OrderKeywordRecord entries in a list that starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class OrderKeywordRecordNet {
    public int errorCode;
    public List<OrderKeywordRecord> data = new ArrayList<OrderKeywordRecord>();
}
