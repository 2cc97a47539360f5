/*
 * Pairs an error code with a list of Area entries that starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class AreaNet {
    public int errorCode;
    public List<Area> data = new ArrayList<Area>();
}
