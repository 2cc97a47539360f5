/*
 * Pairs an error code with plain Book entries in a list that starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecordInfoNet {
    public int errorCode;
    public List<Book> data = new ArrayList<Book>();

}
