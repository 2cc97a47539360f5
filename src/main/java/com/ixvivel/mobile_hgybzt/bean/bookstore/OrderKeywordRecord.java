/*
 * An id and name pair, both kept as strings.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class OrderKeywordRecord {
    public String id;
    public String name;
}
