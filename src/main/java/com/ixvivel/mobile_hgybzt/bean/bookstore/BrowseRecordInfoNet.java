/*
 * Pairs an error code with titled BrowseRecordInfo groups; the list starts empty.
 */
package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

public class BrowseRecordInfoNet {
    public int errorCode;
    public List<BrowseRecordInfo> data = new ArrayList<BrowseRecordInfo>();
}
