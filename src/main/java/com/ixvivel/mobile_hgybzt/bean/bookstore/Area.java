/*
 * Serializable, so the AddressInfo lists that hold it can be serialized too.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.io.Serializable;

public class Area implements Serializable {
    public String areaId;
    public String name;
}
