/*
 * An error code plus titled sections, each a static nested BookInfoNet with its own Book list;
 * both lists start empty, not null.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class HomePageBookInfoJson {

    public int errorCode;

    public static class BookInfoNet {
        public String title;
        public List<Book> products = new ArrayList<Book>();
    }

    public List<BookInfoNet> data = new ArrayList<BookInfoNet>();
}
