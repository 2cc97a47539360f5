/*
 * Pairs an error code with ShoppingCartBookInfo entries in a list that starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartInfoJson {

    public int errorCode;
    public List<ShoppingCartBookInfo> data = new ArrayList<ShoppingCartBookInfo>();
}
