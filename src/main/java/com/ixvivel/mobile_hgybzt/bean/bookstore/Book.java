/*
 * Serializable base book record that the cart, order and detail types extend.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.io.Serializable;

public class Book implements Serializable{
    public String productId;
    public String name;
    public String brief;
    public String publishInfo;
    public double originPrice;
    public double price;
    public String imageUrl;
    /**
     * A boxed Boolean, so it may hold null, and unboxing a null value throws NullPointerException.
     */
    public Boolean isShowOriginPrice = true;
    public boolean isSelect; // 是否被选中
    public boolean isShow; // 是否显示
}
