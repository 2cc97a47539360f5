/*
 * Pairs an error code with banner entries, each holding a product id, an int type, an image URL
 * and a web URL; data stays null until set.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.List;

public class BookBannerNewsJson {

    public int errorCode;
    public List<BannerNewsInfo> data;

    public static class BannerNewsInfo {
        public String productId;
        public int pressType;
        public String imgUrl;
        public String webUrl;
    }
}
