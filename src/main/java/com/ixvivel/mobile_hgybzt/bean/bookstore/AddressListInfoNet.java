/*
 * Pairs an error code with a list of AddressInfo entries that starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class AddressListInfoNet {

    public int errorCode;
    public List<AddressInfo> data = new ArrayList<AddressInfo>();

}
