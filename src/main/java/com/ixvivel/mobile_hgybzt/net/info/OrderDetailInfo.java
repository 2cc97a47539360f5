/*
 * Holds one order's details; amount is an int, while money, price, times and the invoice flag are
 * strings.
 */
package com.ixvivel.mobile_hgybzt.net.info;

public class OrderDetailInfo {
	public String errorCode;
	public String standardName;
	public int amount;
	public String postAddress;
	public String payDateTime;
	public String orderNum;
	public String payMoney;
	public String price;
	public String invoiceTitle;
	public String hasInvoice;

}
