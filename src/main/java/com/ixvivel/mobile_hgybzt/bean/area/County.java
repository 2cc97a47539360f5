/*
 * Plain record of a county id, its parent city id and its name.
 */
package com.ixvivel.mobile_hgybzt.bean.area;

public class County {
    public int id;
    public int city_id;
    public String name;

    public County() {
    }
}
