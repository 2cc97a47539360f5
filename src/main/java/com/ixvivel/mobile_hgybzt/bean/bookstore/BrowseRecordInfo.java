/*
 * A titled group of Book entries whose product list starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class BrowseRecordInfo {
    public String title;
    public List<Book> products = new ArrayList<Book>();
}
