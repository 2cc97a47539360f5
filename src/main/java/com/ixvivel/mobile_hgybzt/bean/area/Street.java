/*
 * Plain record of a street id, its parent county id and its name.
 */
package com.ixvivel.mobile_hgybzt.bean.area;

public class Street {
    public int id;
    public int county_id;
    public String name;

    public Street() {
    }
}
