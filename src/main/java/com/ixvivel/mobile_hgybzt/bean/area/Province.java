/*
 * Plain record of a province id and name; City refers to it through province_id.
 */
package com.ixvivel.mobile_hgybzt.bean.area;

public class Province {
    public int id;
    public String name;

    public Province() {
    }
}
