/*
 * Pairs an error code with a list of OrderInfo entries that starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class BookOrderInfoNet {

    public int errorCode;
    public List<OrderInfo> data = new ArrayList<OrderInfo>();
}
