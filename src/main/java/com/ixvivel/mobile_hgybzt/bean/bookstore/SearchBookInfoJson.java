/*
 * An error code plus a Book list that is not pre-initialized, so it stays null until set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.List;

public class SearchBookInfoJson {

    public int errorCode;
    public List<Book> data;
}
