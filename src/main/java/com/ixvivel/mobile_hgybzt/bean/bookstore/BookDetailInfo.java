/*
 * Book extended with author, stock, freight text, address, image list and categories, plus a
 * static conversion into a one-copy cart entry.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class BookDetailInfo extends Book {

    public String addressId;
    public String addressDes;
    public int isCollect;
    public String author;
    public int stock;
    public String freightDes;

    public List<String> imagesUrl = new ArrayList<String>();
    public List<Category> category = new ArrayList<Category>();

    /***
     * 用书籍详情信息 创建一个备选购物车书籍信息
     */
    public static ShoppingCartBookInfo toShoppintCartBookInfo(BookDetailInfo info) {
        // Copies only the seven shared Book fields and sets count to 1. isShowOriginPrice,
        // isSelect and isShow keep the new object's defaults (true, false, false), and stock and
        // isClickable stay 0 and false. A null info throws NullPointerException.
        ShoppingCartBookInfo shoppingCartBookInfo = new ShoppingCartBookInfo();
        shoppingCartBookInfo.productId = info.productId;
        shoppingCartBookInfo.name = info.name;
        shoppingCartBookInfo.brief = info.brief;
        shoppingCartBookInfo.publishInfo = info.publishInfo;
        shoppingCartBookInfo.originPrice = info.originPrice;
        shoppingCartBookInfo.price = info.price;
        shoppingCartBookInfo.imageUrl = info.imageUrl;
        shoppingCartBookInfo.count = 1;
        return shoppingCartBookInfo;
    }
}
