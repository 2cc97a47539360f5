/*
 * An error code plus four int counters. CountInfo is a non-static inner class, so building one
 * needs an enclosing CountInfoNet instance.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class CountInfoNet {
    public int errorCode;
    public CountInfo data;

    public class CountInfo {
        public int history;
        public int waitPay;
        public int waitRecive;
        public int collect;
    }
}
