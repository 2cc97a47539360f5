/*
 * Pairs an error code with a category list, and each BookCategory holds child categories in its
 * own items list.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryNetJson {

    public int errorCode;

    /**
     * Static nested, so it is built without an enclosing instance; either constructor leaves it
     * unselected with an empty items list.
     */
    public static class BookCategory {

        public String categoryId;
        public String name;
        public String imgUrl;
        public boolean isSelected = false;

        public BookCategory(String categoryId, String name,
                            String imgUrl) {
            this.categoryId = categoryId;
            this.name = name;
            this.imgUrl = imgUrl;
        }

        public BookCategory() {
        }

        public List<BookCategory> items = new ArrayList<BookCategory>();
    }

    public List<BookCategory> data = new ArrayList<BookCategory>();

}
