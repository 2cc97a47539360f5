/*
 * Category id and name, with a checked flag that defaults to false.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

public class Category {
    public String categoryId;
    public String name;
    public boolean isChecked;
}
