/*
 * An error code plus a list of Area lists; only the outer list starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaListNet {
    public int errorCode;
    public List<List<Area>> data = new ArrayList<List<Area>>();
}
