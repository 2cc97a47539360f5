/*
 * Serializable delivery address with contact name, phone, address text, an int default marker and
 * an Area list that starts empty, not null.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressInfo implements Serializable {

    public boolean isSelected;
    public String addressId;
    public String userName;
    public String phone;
    public int isDefault;
    public String address;
    public List<Area> areaIds = new ArrayList<Area>();

}
