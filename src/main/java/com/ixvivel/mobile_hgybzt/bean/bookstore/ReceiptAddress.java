/*
 * Has the same fields as AddressInfo except isSelected, but it is neither Serializable nor related
 * to AddressInfo by type, so converting between the two means copying fields one by one.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class ReceiptAddress {
    public String addressId;
    public String address;
    public String phone;
    public String userName;
    public int isDefault;
    public List<Area> areaIds = new ArrayList<Area>();
}
