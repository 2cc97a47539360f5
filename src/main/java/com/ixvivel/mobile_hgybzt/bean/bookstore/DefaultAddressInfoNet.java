/*
 * Wraps a single AddressInfo with an error code; info is null unless set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class DefaultAddressInfoNet {
    public int errorCode;
    public AddressInfo info;
}
