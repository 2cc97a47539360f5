/*
 * A titled Book list with the same shape as BrowseRecordInfo; products starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class RecommendBooksInfo {

    public String title;
    public List<Book> products = new ArrayList<Book>();

}
