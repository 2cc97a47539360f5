/*
 * A plain node with a category's id, name and children. abbr, parentid and paraId can be set but
 * have no getter here, so only id, name and items are read back.
 */
package com.ixvivel.mobile_hgybzt.activity.advance;

import java.util.List;

/**
 * One node of the advanced-search category tree: a standard category with its child categories
 * in items (filled level by level from the category table).
 */
public class AdvanceSearchItem {
    private String id;
    private String name;
    private String abbr;
    private String parentid;
    private String paraId;
    /**
     * Child nodes of the same type; null until setItems is called, so readers must check before
     * iterating.
     */
    private List<AdvanceSearchItem> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setParaId(String paraId) {
        this.paraId = paraId;
    }

    public List<AdvanceSearchItem> getItems() {
        return items;
    }

    public void setItems(List<AdvanceSearchItem> items) {
        this.items = items;
    }
}
