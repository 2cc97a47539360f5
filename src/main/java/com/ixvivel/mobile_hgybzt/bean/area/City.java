/*
 * Plain record of a city id, its parent province id and its name.
 */
package com.ixvivel.mobile_hgybzt.bean.area;

public class City{
    public int id;
    public int province_id;
    public String name;

    public City() {
    }
}
