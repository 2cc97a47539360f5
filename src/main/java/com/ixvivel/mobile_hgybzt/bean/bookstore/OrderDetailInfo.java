/*
 * OrderInfo plus order number, creation time, carrier name and number, with the receipt address
 * typed as AddressInfo, not ReceiptAddress.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class OrderDetailInfo extends OrderInfo {
    public String orderNumber;
    public String createTime;
    public String distributeName;
    public String distributeNumber;

    public AddressInfo receiptAddress;
}
