/*
 * Book plus a cart quantity, a stock count and a clickable flag, which stay zero or false until
 * set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.io.Serializable;

public class ShoppingCartBookInfo extends Book implements Serializable {

    public int count;
    public int stock;
    public boolean isClickable;
}
