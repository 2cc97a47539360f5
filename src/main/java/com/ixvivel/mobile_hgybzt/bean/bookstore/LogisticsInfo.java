/*
 * One tracking entry holding a description, status text and creation time, all kept as strings.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class LogisticsInfo {
    public String des;
    public String statusDes;
    public String createTime;
}
