/*
 * Wraps the list of top-level AdvanceSearchItem nodes in data; each node holds its own children,
 * so this one field carries the whole tree.
 */
package com.ixvivel.mobile_hgybzt.activity.advance;

import java.util.List;

/**
 * The advanced-search category tree: its top-level categories.
 */
public class AdvanceSearchBean {
    private List<AdvanceSearchItem> data;

    public List<AdvanceSearchItem> getData() {
        return data;
    }

    public void setData(List<AdvanceSearchItem> data) {
        this.data = data;
    }
}
